/*
 * Runs the schema inference reaction found among the context's ReactionFunction beans and checks
 * the dictionary it returns. The dictionary holds a flat list of dotted field paths, a nested
 * label and value tree, and document rows for text values recognised as base64 files. Fields from
 * objects in an array are merged under the array's path. Unrecognised base64 gives no row, and
 * malformed JSON keeps what was read before the error.
 */
package com.torneno.integrationdesigner.functions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.connectedsystems.http.execution.pipeline.logging.HttpIntegrationProductMetricsLogger;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.integrationdesigner.ModuleContext;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class JsonWithDocsSuggestHelperFunctionTest {
  /**
   * Base64 of text that starts like a PDF header. ISO-8859-1 turns each character into one byte.
   */
  private static final String PDF = Base64.getEncoder().encodeToString("%PDF-1.4\n%\u00e2\u00e3\n1 0 obj".getBytes(StandardCharsets.ISO_8859_1));

  /** The reaction as the platform finds it: the context's ReactionFunction bean with the key. */
  private static Dictionary activate(String json) {
    // Searches every ReactionFunction bean for the key, and throws NoSuchElementException if no
    // bean has it.
    ReactionFunction reaction = ModuleContext.CONTEXT.getBeansOfType(ReactionFunction.class).values().stream()
        .filter(r -> r.getKey().equals("integrations.generateSchema.inferFileTypes")).findFirst().orElseThrow();
    // The JSON is passed as a single text argument.
    return (Dictionary) reaction.activate(new Value[] {Type.STRING.valueOf(json)}).getValue();
  }

  private static String[] column(Dictionary[] rows, String key) {
    // Picks one text field from each row, keeping the row order.
    return java.util.Arrays.stream(rows).map(row -> (String) row.getAtKey(key)).toArray(String[]::new);
  }

  @Test
  void suggestsSchemaFlatFieldsAndDocumentRows() {
    // Read first because the counter is shared across the JVM.
    long rowsBefore = ProductMetricsAggregatedDataCollector.getCount(HttpIntegrationProductMetricsLogger.BASE64_DOC_ROWS);
    Dictionary result = activate("{\"id\": 1, \"file\": {\"name\": \"a.pdf\", \"content\": \"" + PDF + "\"}, \"tags\": [\"x\"]}");
    // Paths follow document order with each parent before its children. The array tags is listed
    // once, by name.
    assertArrayEquals(new String[] {"id", "file", "file.name", "file.content", "tags"}, (String[]) result.getAtKey("flattenedJsonSchema"));
    Dictionary[] tree = (Dictionary[]) result.getAtKey("jsonSchema");
    assertArrayEquals(new String[] {"id", "file", "tags"}, column(tree, "label"));
    // Child rows carry their full dotted paths as values.
    assertArrayEquals(new String[] {"file.name", "file.content"}, column((Dictionary[]) tree[1].getAtKey("children"), "value"));
    Dictionary[] documents = (Dictionary[]) result.getAtKey("documentConfig");
    assertEquals(1, documents.length);
    assertEquals("file.content", documents[0].getAtKey("path"));
    // The PDF field gives one row with fileType pdf, and the metric goes up by exactly one.
    assertEquals("pdf", documents[0].getAtKey("fileType"));
    assertEquals(rowsBefore + 1, ProductMetricsAggregatedDataCollector.getCount(HttpIntegrationProductMetricsLogger.BASE64_DOC_ROWS));
  }

  @Test
  void arraysOfObjectsMergeTheirFieldsAndUnknownBase64GivesNoRow() {
    String unknown = Base64.getEncoder().encodeToString("just some text".getBytes(StandardCharsets.UTF_8));
    // The three array elements merge into items.a and items.b.c. The second a, holding a number,
    // adds no new path.
    Dictionary result = activate("{\"items\": [{\"a\": \"" + unknown + "\"}, {\"b\": {\"c\": \"" + PDF + "\"}}, {\"a\": 2}]}");
    assertArrayEquals(new String[] {"items", "items.a", "items.b", "items.b.c"}, (String[]) result.getAtKey("flattenedJsonSchema"));
    Dictionary[] documents = (Dictionary[]) result.getAtKey("documentConfig");
    // Only the PDF gives a row. The plain-text base64 under items.a gives none.
    assertArrayEquals(new String[] {"items.b.c"}, column(documents, "path"));
  }

  @Test
  void malformedJsonKeepsWhatWasReadBeforeTheError() {
    // The JSON breaks inside broken, yet broken is still listed and the earlier doc row is kept.
    Dictionary result = activate("{\"id\": 1, \"doc\": \"" + PDF + "\", \"broken\": [1, }");
    assertArrayEquals(new String[] {"id", "doc", "broken"}, (String[]) result.getAtKey("flattenedJsonSchema"));
    assertEquals(1, ((Dictionary[]) result.getAtKey("documentConfig")).length);
  }
}
