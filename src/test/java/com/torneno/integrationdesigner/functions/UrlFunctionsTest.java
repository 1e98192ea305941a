/*
 * Evaluates the URL, runtime URL, ignored header, ignored query parameter and OpenAPI path
 * functions. Path arguments are Variants that hold either text or an expression. The URL function
 * quotes text and joins it to the base with &, and appends expressions as they are. The runtime
 * function evaluates the path against a dictionary of rule input values, or an override expression
 * when there is no path and no base.
 */
package com.torneno.integrationdesigner.functions;

import static com.torneno.integrationdesigner.ModuleContext.eval;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class UrlFunctionsTest {
  private static final Value BASE = Type.STRING.valueOf("https://api.example.com");
  /**
   * A null text, used for missing bases and missing overrides.
   */
  private static final Value NULL_TEXT = Type.STRING.nullValue();
  /**
   * No rule input values.
   */
  private static final Value NO_INPUTS = Dictionary.empty();

  private static Value variant(Type type, String value) {
    // Wraps a text or expression value in a Variant, the form the path arguments take.
    return Type.VARIANT.valueOf(new Variant(type.valueOf(value)));
  }

  private static Value petIdSeven() {
    return Type.DICTIONARY.valueOf(new Dictionary().put("petId", Type.INTEGER.valueOf(7)));
  }

  @Test
  void urlJoinsBaseWithEscapedLiteralOrRawExpressionPath() throws ScriptException {
    Id url = GetOutboundIntegrationUrlFunction.FN_ID;
    assertEquals(Type.EXPRESSION.valueOf("\"https://api.example.com\" & \"/pets\""), eval(url, BASE, variant(Type.STRING, "/pets")));
    assertEquals(Type.EXPRESSION.valueOf("\"https://api.example.com\" & \"/pets/\" & ri!petId"),
        eval(url, BASE, variant(Type.EXPRESSION, "\"/pets/\" & ri!petId")));
    // With a null base only the path is left, and the quote inside it is doubled.
    assertEquals(Type.EXPRESSION.valueOf("\"/a\"\"b\""), eval(url, NULL_TEXT, variant(Type.STRING, "/a\"b")));
    // A null path after a base gives the base joined to an empty literal.
    assertEquals(Type.EXPRESSION.valueOf("\"https://api.example.com\" & \"\""), eval(url, BASE, Type.VARIANT.nullValue()));
    // With both missing the result is null text, not an expression.
    assertEquals(Type.STRING.nullValue(), eval(url, NULL_TEXT, Type.VARIANT.nullValue()));
  }

  @Test
  void runtimeUrlEvaluatesThePathWithTheRuleInputs() throws ScriptException {
    Id runtime = GetOutboundIntegrationRuntimeUrlFunction.FN_ID;
    // The arguments are base, path, override and input values. ri!petId evaluates to 7.
    assertEquals(Type.STRING.valueOf("https://api.example.com/pets/7"),
        eval(runtime, BASE, variant(Type.EXPRESSION, "\"/pets/\" & ri!petId"), NULL_TEXT, petIdSeven()));
    assertEquals(Type.STRING.valueOf("https://api.example.com/pets"), eval(runtime, BASE, variant(Type.STRING, "/pets"), NULL_TEXT, NO_INPUTS));
    // Outer parentheses around the expression are accepted.
    assertEquals(Type.STRING.valueOf("/pets/7"), eval(runtime, NULL_TEXT, variant(Type.EXPRESSION, "(\"/pets/\" & ri!petId)"), NULL_TEXT, petIdSeven()));
    Value petIdNotGiven = Type.DICTIONARY.valueOf(new Dictionary().put("petId", NULL_TEXT));
    // A null input value makes the result null.
    assertEquals(NULL_TEXT, eval(runtime, NULL_TEXT, variant(Type.EXPRESSION, "ri!petId"), NULL_TEXT, petIdNotGiven));
    // With no base and no path, the override expression is evaluated on its own.
    assertEquals(Type.STRING.valueOf("https://other.example.com/x"),
        eval(runtime, NULL_TEXT, Type.VARIANT.nullValue(), variant(Type.EXPRESSION, "\"https://other.example.com\" & \"/x\""), NO_INPUTS));
  }

  @Test
  void runtimeUrlGivesNullForOtherCombinationsAndCutsLongResults() throws ScriptException {
    Id runtime = GetOutboundIntegrationRuntimeUrlFunction.FN_ID;
    Value expressionable = variant(Type.STRING, "https://other.example.com");
    // All three missing gives null, and so does a base with an override but no path.
    assertEquals(Type.STRING.nullValue(), eval(runtime, NULL_TEXT, Type.VARIANT.nullValue(), Type.VARIANT.nullValue(), NO_INPUTS));
    assertEquals(Type.STRING.nullValue(), eval(runtime, BASE, Type.VARIANT.nullValue(), expressionable, NO_INPUTS));
    // The 3001-character path plus the base is cut to 2500 characters, and the result ends in
    // three dots.
    String longPath = "/" + "p".repeat(3000);
    String cut = (String) eval(runtime, BASE, variant(Type.STRING, longPath), NULL_TEXT, NO_INPUTS).getValue();
    assertEquals(2500, cut.length());
    assertTrue(cut.startsWith("https://api.example.com/ppp") && cut.endsWith("..."));
  }

  @Test
  void runtimeUrlRefusesUnknownSyntaxAndUnboundInputs() {
    Id runtime = GetOutboundIntegrationRuntimeUrlFunction.FN_ID;
    // + is not accepted, and the error message quotes the text from that point on.
    ScriptException syntax = assertThrows(ScriptException.class,
        () -> eval(runtime, BASE, variant(Type.EXPRESSION, "\"/pets/\" + ri!petId"), NULL_TEXT, petIdSeven()));
    assertTrue(syntax.getMessage().contains("+ ri!petId"), syntax.getMessage());
    // Referring to an input that is not in the dictionary fails.
    assertThrows(ScriptException.class, () -> eval(runtime, BASE, variant(Type.EXPRESSION, "\"/\" & ri!other"), NULL_TEXT, petIdSeven()));
  }

  private static Value headers(String... names) {
    // A list of records with one name each, the form that both the header and query parameter
    // lists take.
    return Type.DICTIONARY.listOf().valueOf(Stream.of(names)
        .map(name -> new Record(Type.DICTIONARY).put("name", Type.STRING.valueOf(name))).toArray(Record[]::new));
  }

  private static String[] sorted(Value list) {
    // Cloned so the returned array stays as it is, then sorted so the checks do not depend on
    // output order.
    String[] names = ((String[]) list.getValue()).clone();
    Arrays.sort(names);
    return names;
  }

  @Test
  void ignoredHeadersAreDefinedNamesSentAnotherNumberOfTimes() throws ScriptException {
    // Names from the second list whose count differs in the first are reported. X-Id appears twice
    // against once and Auth zero against once. Accept matches, and X-Extra is only in the first
    // list, so neither is reported.
    Value ignored = eval(GetIgnoredRequestHeadersFunction.FN_ID, headers("Accept", "X-Id", "X-Id", "X-Extra"), headers("Accept", "X-Id", "Auth"));
    assertArrayEquals(new String[] {"Auth", "X-Id"}, sorted(ignored));
    // A null second list gives an empty result.
    assertArrayEquals(new String[0], sorted(eval(GetIgnoredRequestHeadersFunction.FN_ID, headers("A"), Type.DICTIONARY.listOf().nullValue())));
  }

  @Test
  void ignoredQueryParametersCompareCountsFromTheRequestLine() throws ScriptException {
    Id query = GetIgnoredQueryParametersFunction.FN_ID;
    // Names in the request line are counted: a twice and b once match the list, while c is missing
    // from the line and is reported.
    assertArrayEquals(new String[] {"c"}, sorted(eval(query, Type.STRING.valueOf("GET /api?a=1&a=2&b=3 HTTP/1.1"), headers("a", "a", "b", "c"))));
    // Without a query string, every listed name is reported.
    assertArrayEquals(new String[] {"a", "b"}, sorted(eval(query, Type.STRING.valueOf("GET /api HTTP/1.1"), headers("a", "b"))));
    // Empty request text gives an empty result.
    assertArrayEquals(new String[0], sorted(eval(query, Type.STRING.valueOf(""), headers("a"))));
  }

  @Test
  void openApiPathBecomesRuleInputsAndAnExpression() throws ScriptException {
    Id parse = ParseOpenApiIntegrationRelativePathFunction.FN_ID;
    // With true as the second argument, each braced segment becomes a text rule input, in path
    // order.
    Dictionary result = (Dictionary) eval(parse, Type.STRING.valueOf("/pets/{petId}/photos/{photoId}"), Value.TRUE).getValue();
    Object[] inputs = (Object[]) result.getAtKey("ruleInputs");
    assertEquals(2, inputs.length);
    assertEquals("petId", ((Record) inputs[0]).get("name"));
    assertEquals("photoId", ((Record) inputs[1]).get("name"));
    assertEquals(Type.STRING.getTypeId(), ((Record) inputs[1]).get("typeId"));
    // Literal segments are quoted and placeholders become ri! references joined with &.
    assertEquals(Type.EXPRESSION.valueOf("\"/pets/\" & ri!petId & \"/photos/\" & ri!photoId"), result.getValue("updatedRelativePath"));

    // A path without placeholders, with false, gives no inputs and returns the path as text.
    Dictionary plain = (Dictionary) eval(parse, Type.STRING.valueOf("/pets"), Type.BOOLEAN.valueOf(0)).getValue();
    assertEquals(0, ((Object[]) plain.getAtKey("ruleInputs")).length);
    assertEquals(Type.STRING.valueOf("/pets"), plain.getValue("updatedRelativePath"));
  }
}
