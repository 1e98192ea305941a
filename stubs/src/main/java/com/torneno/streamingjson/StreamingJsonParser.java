// Stand-in for the platform's streaming JSON parser: hands jackson-core's events to listeners.
package com.torneno.streamingjson;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonStreamContext;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StreamingJsonParser {
  private static final JsonFactory FACTORY = new JsonFactory();
  private final List<JsonListener> listeners = new ArrayList<>();

  public static StreamingJsonParser getParser() {
    return new StreamingJsonParser();
  }

  public StreamingJsonParser addListener(JsonListener listener) {
    listeners.add(listener);
    return this;
  }

  /** Events read before malformed input reach the listeners before the exception is thrown. */
  public void parse(Reader reader) throws JsonParseException {
    try (JsonParser parser = FACTORY.createParser(reader)) {
      for (JsonToken token = parser.nextToken(); token != null; token = parser.nextToken()) {
        List<String> path = path(parser.getParsingContext());
        Object scalar = token.isScalarValue() ? scalar(parser, token) : null;
        for (JsonListener listener : listeners) {
          if (token == JsonToken.FIELD_NAME) {
            listener.fieldName(path);
          } else if (token.isScalarValue()) {
            listener.scalarValue(path, scalar);
          }
        }
      }
    } catch (IOException e) {
      throw new JsonParseException(e.getMessage(), e);
    }
  }

  private static Object scalar(JsonParser parser, JsonToken token) throws IOException {
    switch (token) {
      case VALUE_STRING: return parser.getText();
      case VALUE_NUMBER_INT:
      case VALUE_NUMBER_FLOAT: return parser.getNumberValue();
      case VALUE_TRUE: return Boolean.TRUE;
      case VALUE_FALSE: return Boolean.FALSE;
      default: return null;
    }
  }

  /** The field names of the enclosing contexts, outermost first. */
  private static List<String> path(JsonStreamContext context) {
    List<String> names = new ArrayList<>();
    for (JsonStreamContext c = context; c != null; c = c.getParent()) {
      if (c.getCurrentName() != null) {
        names.add(c.getCurrentName());
      }
    }
    Collections.reverse(names);
    return Collections.unmodifiableList(names);
  }
}
