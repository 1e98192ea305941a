// Stand-in for the platform's document-finding JSON listener: spots Base64 text fields holding known file types.
package com.torneno.connectedsystems.http.converter.bodyparsing.listeners;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.streamingjson.JsonListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class Base64DocumentDiscoveryListener implements JsonListener {
  private static final Map<String, byte[]> SIGNATURES = Map.of(
      "pdf", new byte[] {'%', 'P', 'D', 'F'},
      "png", new byte[] {(byte) 0x89, 'P', 'N', 'G'},
      "jpg", new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF},
      "gif", new byte[] {'G', 'I', 'F', '8'},
      "zip", new byte[] {'P', 'K', 3, 4});
  private final List<Dictionary> documentConfig = new ArrayList<>();

  /** One row per Text field value, so an array of documents gives a row per element. */
  @Override
  public void scalarValue(List<String> path, Object value) {
    if (path.isEmpty() || !(value instanceof String)) {
      return;
    }
    String fileType = fileType((String) value);
    if (fileType != null) {
      documentConfig.add(new Dictionary()
          .put("path", Type.STRING.valueOf(String.join(".", path)))
          .put("fileType", Type.STRING.valueOf(fileType)));
    }
  }

  public List<Dictionary> getDocumentConfig() {
    return documentConfig;
  }

  /** Line breaks and other whitespace are allowed; any other non-Base64 character rules the text out. */
  private static String fileType(String text) {
    byte[] bytes;
    try {
      bytes = Base64.getDecoder().decode(text.replaceAll("\\s+", ""));
    } catch (IllegalArgumentException notBase64) {
      return null;
    }
    for (Map.Entry<String, byte[]> signature : SIGNATURES.entrySet()) {
      byte[] magic = signature.getValue();
      if (bytes.length >= magic.length && Arrays.equals(bytes, 0, magic.length, magic, 0, magic.length)) {
        return signature.getKey();
      }
    }
    return null;
  }
}
