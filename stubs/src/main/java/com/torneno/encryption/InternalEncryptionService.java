// Stand-in for the platform's internal encryption service: the same AES-GCM under its own key.
package com.torneno.encryption;

import com.torneno.suiteapi.encryption.EncryptionService;
import com.torneno.suiteapi.type.TypedValue;

import java.security.GeneralSecurityException;

public class InternalEncryptionService {
  private final EncryptionService cipher = new EncryptionService();

  public TypedValue encrypt(String plainText) {
    return cipher.encrypt(plainText);
  }

  /** Host side: the plain text of a value that this service encrypted. */
  public String decrypt(TypedValue encrypted) throws GeneralSecurityException {
    return cipher.decrypt(encrypted);
  }
}
