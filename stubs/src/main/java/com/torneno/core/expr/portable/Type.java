// Stand-in for the platform's type registry: each type has an id, a name, a list flag and a storage class.
package com.torneno.core.expr.portable;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.suiteapi.type.TypedValue;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;
import javax.xml.namespace.QName;

public final class Type<T> implements Serializable {
  private static final long serialVersionUID = 1L;
  private static final String NS = "http://www.torneno.com/ae/types/2009";
  private static final Map<Long, Type<?>> BY_ID = new HashMap<>();
  private static final Map<QName, Type<?>> BY_QNAME = new HashMap<>();

  public static final Type<Integer> BOOLEAN = new Type<>(1L, "Boolean", Integer.class);
  public static final Type<Integer> INTEGER = new Type<>(2L, "Number (Integer)", Integer.class);
  public static final Type<String> STRING = new Type<>(3L, "Text", String.class);
  public static final Type<Long> LONG = new Type<>(4L, "Long", Long.class);
  public static final Type<String> EXPRESSION = new Type<>(5L, "Expression", String.class);
  public static final Type<Dictionary> DICTIONARY = new Type<>(6L, "Dictionary", Dictionary.class);
  public static final Type<Dictionary> MAP = new Type<>(7L, "Map", Dictionary.class);
  public static final Type<Variant> VARIANT = new Type<>(8L, "Variant", Variant.class);
  public static final Type<Type> TYPE = new Type<>(9L, "Type", Type.class);
  public static final Type<String> ENCRYPTED_TEXT = new Type<>(10L, "EncryptedText", String.class);
  public static final Type<Long> OUTBOUND_INTEGRATION = new Type<>(11L, "OutboundIntegration", Long.class);
  public static final Type<Long> CONNECTED_SYSTEM = new Type<>(12L, "ConnectedSystem", Long.class);
  public static final Type<Integer> DOCUMENT = new Type<>(13L, "Document", Integer.class);
  public static final Type<Record> OUTBOUND_INTEGRATION_DEFINITION = new Type<>(20L, "OutboundIntegrationDefinition", Record.class);
  public static final Type<Record> RULE_DEFINITION = new Type<>(21L, "RuleDefinition", Record.class);
  public static final Type<Record> RULE_INPUT = new Type<>(22L, "RuleInput", Record.class);
  public static final Type<Record> INTEGRATION_OUTPUT = new Type<>(23L, "IntegrationOutput", Record.class);
  public static final Type<Record> LABEL_VALUE = new Type<>(24L, "LabelValue", Record.class);
  private static final long LIST_OFFSET = 1000L;
  public static final Type<String[]> LIST_OF_STRING = STRING.listOf();
  public static final Type<Dictionary[]> LIST_OF_DICTIONARY = DICTIONARY.listOf();

  private final Long id;
  private final String name;
  private final Class<?> storage;
  private final Type<?> element;
  private Type<?> list;

  private Type(Long id, String name, Class<?> storage) {
    this(id, name, storage, null);
    list = new Type<>(id + LIST_OFFSET, "List of " + name, Array.newInstance(storage, 0).getClass(), this);
  }

  private Type(Long id, String name, Class<?> storage, Type<?> element) {
    this.id = id;
    this.name = name;
    this.storage = storage;
    this.element = element;
    BY_ID.put(id, this);
    BY_QNAME.put(getQName(), this);
  }

  public static Type getType(Number id) {
    return id == null ? null : BY_ID.get(id.longValue());
  }

  public static Type getType(QName qName) {
    return BY_QNAME.get(qName);
  }

  public Long getTypeId() {
    return id;
  }

  public String getTypeName() {
    return name;
  }

  public QName getQName() {
    return new QName(NS, name);
  }

  public boolean isListType() {
    return element != null;
  }

  @SuppressWarnings("unchecked")
  public <L> Type<L> listOf() {
    return (Type<L>) list;
  }

  @SuppressWarnings("unchecked")
  public T emptyOf() {
    return isListType() ? (T) Array.newInstance(storage.getComponentType(), 0) : null;
  }

  public Value<T> valueOf(T storageValue) {
    return new Value<>(this, storageValue);
  }

  public Value<T> nullValue() {
    return new Value<>(this, null);
  }

  public TypedValue toTypedValue(T storageValue) {
    return valueOf(storageValue).toTypedValue();
  }

  public T castStorage(Value value, AppianScriptContext context) {
    return castStorage(value, context.getSession());
  }

  /** Converts the value's storage to this type's storage; null where it cannot. */
  @SuppressWarnings("unchecked")
  public T castStorage(Value value, Session session) {
    if (value == null) {
      return null;
    }
    Value v = value.getRuntimeValue();
    Object s = v.getValue();
    if (s == null || storage.isInstance(s)) {
      return (T) s;
    }
    if (storage == String.class && !(s instanceof Dictionary) && !s.getClass().isArray()) {
      return (T) s.toString();
    }
    if (storage == Integer.class || storage == Long.class) {
      Long number = s instanceof Number ? Long.valueOf(((Number) s).longValue()) : parseLong(s.toString());
      return number == null ? null : (T) (storage == Integer.class ? (Object) number.intValue() : number);
    }
    return null;
  }

  private static Long parseLong(String text) {
    try {
      return Long.valueOf(text.trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /** Storage of this type from a TypedValue's value: integers are Long there, maps and lists nest. */
  @SuppressWarnings("unchecked")
  Object fromTypedValueValue(Object tvValue) {
    if (tvValue == null) {
      return null;
    }
    if (isListType()) {
      int length = Array.getLength(tvValue);
      Object array = Array.newInstance(storage.getComponentType(), length);
      for (int i = 0; i < length; i++) {
        Array.set(array, i, element.fromTypedValueValue(Array.get(tvValue, i)));
      }
      return array;
    }
    if (this == VARIANT) {
      return new Variant(Value.fromTypedValue((TypedValue) tvValue));
    }
    if (Dictionary.class.isAssignableFrom(storage)) {
      Map<TypedValue, TypedValue> map = (Map<TypedValue, TypedValue>) tvValue;
      Dictionary dictionary = this == MAP ? new ImmutableDictionary() : storage == Record.class ? new Record(this) : new Dictionary();
      map.forEach((key, entry) -> dictionary.put((String) key.getValue(), Value.fromTypedValue(entry)));
      return dictionary;
    }
    if (storage == Integer.class) {
      return ((Number) tvValue).intValue();
    }
    return tvValue;
  }

  /** The TypedValue form of a storage value of this type. */
  Object toTypedValueValue(Object storageValue) {
    if (storageValue == null) {
      return null;
    }
    if (isListType()) {
      int length = Array.getLength(storageValue);
      Object[] array = new Object[length];
      for (int i = 0; i < length; i++) {
        array[i] = element.toTypedValueValue(Array.get(storageValue, i));
      }
      return array;
    }
    if (this == VARIANT) {
      return ((Value) storageValue).toTypedValue();
    }
    if (storageValue instanceof Dictionary) {
      return ((Dictionary) storageValue).toTypedValueMap();
    }
    if (storageValue instanceof Integer) {
      return ((Integer) storageValue).longValue();
    }
    return storageValue;
  }

  @Override
  public String toString() {
    return name;
  }
}
