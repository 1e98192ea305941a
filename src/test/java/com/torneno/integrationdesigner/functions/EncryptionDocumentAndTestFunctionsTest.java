/*
 * Evaluates the encryption, form-part check, container host, token persistence and document token
 * functions, and checks the results against the context's service beans. Documents and connected
 * systems are created through the content service first, so the functions have stored objects to
 * find. Encrypted results are decrypted with each service bean to show which key each function
 * uses.
 */
package com.torneno.integrationdesigner.functions;

import static com.torneno.integrationdesigner.ModuleContext.bean;
import static com.torneno.integrationdesigner.ModuleContext.eval;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.connectedsystems.ConnectedSystem;
import com.torneno.connectedsystems.ConnectedSystemExternalSystemService;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.encryption.InternalEncryptionService;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.encryption.EncryptionService;
import com.torneno.suiteapi.knowledge.Document;

import java.util.Map;

import org.junit.jupiter.api.Test;

class EncryptionDocumentAndTestFunctionsTest {
  /**
   * Every check below looks for this text in decrypted output, or for its absence in the
   * ciphertext.
   */
  private static final Value SECRET = Type.STRING.valueOf("s3cret");

  @Test
  void encryptionFunctionsEncryptUnderTheirOwnServiceKey() throws Exception {
    // Encrypting the same text twice gives two unequal values, both typed as encrypted text.
    Value first = eval(StringLiteralToEncryptedValueFunction.FN_ID, SECRET);
    Value second = eval(StringLiteralToEncryptedValueFunction.FN_ID, SECRET);
    assertEquals(Type.ENCRYPTED_TEXT, first.getType());
    assertFalse(((String) first.getValue()).contains("s3cret"));
    assertNotEquals(first, second);
    EncryptionService service = bean(EncryptionService.class);
    // The EncryptionService bean decrypts the first value back to the plain text.
    assertEquals("s3cret", service.decrypt(first.toTypedValue()));

    Value internal = eval(StringLiteralToInternalEncryptedValueFunction.FN_ID, SECRET);
    assertEquals("s3cret", bean(InternalEncryptionService.class).decrypt(internal.toTypedValue()));
    // The internal function's value does not decrypt with the other service, so the two functions
    // use different keys.
    assertThrows(Exception.class, () -> service.decrypt(internal.toTypedValue()));
    // A second argument is refused with IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> eval(StringLiteralToEncryptedValueFunction.FN_ID, SECRET, SECRET));
  }

  @Test
  void formPartCheckFindsStoredDocumentsOnly() throws Exception {
    // Creates one document and one connected system. Only the document id is accepted as a form
    // part value.
    Long documentId = ContentService.get().create(new Document(), Type.DOCUMENT);
    Long folderLikeId = ContentService.get().create(new ConnectedSystem(), Type.CONNECTED_SYSTEM);
    // The id is accepted either as an integer or as its decimal text.
    assertEquals(Value.TRUE, eval(HttpFormPartCheckValueFunction.FN_ID, Type.INTEGER.valueOf(documentId.intValue())));
    assertEquals(Value.TRUE, eval(HttpFormPartCheckValueFunction.FN_ID, Type.STRING.valueOf(documentId.toString())));
    // An unknown id, the connected system's id and Integer.MAX_VALUE all fail with the same
    // not-found message.
    for (Value notFound : new Value[] {Type.INTEGER.valueOf(999999), Type.INTEGER.valueOf(folderLikeId.intValue()), Type.INTEGER.valueOf(Integer.MAX_VALUE)}) {
      ScriptException e = assertThrows(ScriptException.class, () -> eval(HttpFormPartCheckValueFunction.FN_ID, notFound));
      assertEquals(HttpFormPartCheckValueFunction.VALUE_NOT_FOUND, e.getMessage());
    }
    // Text that is not a number fails with a different message.
    ScriptException notNumeric = assertThrows(ScriptException.class, () -> eval(HttpFormPartCheckValueFunction.FN_ID, Type.STRING.valueOf("abc")));
    assertEquals(HttpFormPartCheckValueFunction.VALUE_NOT_NUMERICAL, notNumeric.getMessage());
  }

  @Test
  void containerHostFallsBackToLocalhost() throws Exception {
    String host = (String) eval(GetContainerHostFunction.FN_ID).getValue();
    // Either host name passes.
    assertTrue(host.equals("localhost") || host.equals("host.docker.internal"), host);
  }

  @Test
  void persistTokenStoresByAuthTypeAndRefusesUnknownConnectedSystems() throws Exception {
    ConnectedSystem connectedSystem = new ConnectedSystem();
    // Creating it through the content service gives it the UUID used below.
    ContentService.get().create(connectedSystem, Type.CONNECTED_SYSTEM);
    String uuid = connectedSystem.getUuid();
    ConnectedSystemExternalSystemService service = bean(ConnectedSystemExternalSystemService.class);
    // The expiry text the function is expected to store, compared as a plain string.
    String expiry = "Fri Jan 01 00:00:00 GMT 2099";

    // OAuth 2.0 stores exactly three entries: the access token, this expiry and a fixed refresh
    // token.
    eval(PersistTokenTestFunction.FN_ID, Type.STRING.valueOf("OAuth 2.0"), Type.STRING.valueOf(uuid), Type.STRING.valueOf("t1"));
    assertEquals(Map.of("accessToken", "t1", "expiresIn", expiry, "refreshToken", "testRefreshToken"), service.getStored(uuid));
    // The client credentials grant stores a system token with no expiration entry.
    eval(PersistTokenTestFunction.FN_ID, Type.STRING.valueOf("OAuth Client Credentials Grant"), Type.STRING.valueOf(uuid), Type.STRING.valueOf("t2"));
    assertEquals("t2", service.getStored(uuid).get("systemToken"));
    assertFalse(service.getStored(uuid).containsKey("systemExpiration"));
    // The service account type stores a system token and the same expiry under systemExpiration.
    eval(PersistTokenTestFunction.FN_ID, Type.STRING.valueOf("Google Service Account"), Type.STRING.valueOf(uuid), Type.STRING.valueOf("t3"));
    assertEquals("t3", service.getStored(uuid).get("systemToken"));
    assertEquals(expiry, service.getStored(uuid).get("systemExpiration"));

    // An unknown UUID surfaces as a RuntimeException whose cause is ObjectNotFoundException.
    RuntimeException unknown = assertThrows(RuntimeException.class,
        () -> eval(PersistTokenTestFunction.FN_ID, Type.STRING.valueOf("OAuth 2.0"), Type.STRING.valueOf("no-such-cs"), Type.STRING.valueOf("t")));
    assertInstanceOf(ObjectNotFoundException.class, unknown.getCause());
  }

  /**
   * One tree entry, whose node dictionary carries typeName, keyName and name.
   */
  private static Dictionary node(String typeName, String keyName, String name) {
    return new Dictionary().put("node", Type.DICTIONARY.valueOf(new Dictionary()
        .put("typeName", Type.STRING.valueOf(typeName)).put("keyName", Type.STRING.valueOf(keyName)).put("name", Type.STRING.valueOf(name))));
  }

  @Test
  void findDocumentTokenGivesTheFirstMatchingDocumentNodeName() throws Exception {
    // A branch whose children are a Text node and two Document nodes, all keyed file.
    Dictionary branch = new Dictionary().put("children", Type.LIST_OF_DICTIONARY.valueOf(new Dictionary[] {
        node("Text", "file", "text-token"), node("Document", "file", "doc-token"), node("Document", "file", "later-token")}));
    // The top-level Document node has key other, so the match has to come from inside the branch.
    // The first matching Document wins, so later-token is not returned.
    Value tree = Type.LIST_OF_DICTIONARY.valueOf(new Dictionary[] {node("Document", "other", "other-token"), branch});
    assertEquals(Type.STRING.valueOf("doc-token"), eval(FindDocumentTokenFunction.FN_ID, tree, Type.STRING.valueOf("file")));
    // Both no match and a value that is not a tree give an empty text value rather than an error.
    assertEquals(Type.STRING.valueOf(""), eval(FindDocumentTokenFunction.FN_ID, tree, Type.STRING.valueOf("missing")));
    assertEquals(Type.STRING.valueOf(""), eval(FindDocumentTokenFunction.FN_ID, Type.STRING.valueOf("not a tree"), Type.STRING.valueOf("file")));
  }
}
