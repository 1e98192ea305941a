// Stand-in for the platform's encryption service: AES-GCM under a key made when the service is created.
package com.torneno.suiteapi.encryption;

import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.type.TypedValue;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class EncryptionService {
  private static final int IV_BYTES = 12;
  private static final int TAG_BITS = 128;
  private final SecureRandom random = new SecureRandom();
  private final SecretKey key;

  public EncryptionService() {
    try {
      KeyGenerator generator = KeyGenerator.getInstance("AES");
      generator.init(256, random);
      key = generator.generateKey();
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  /** An encrypted-text value holding the Base64 of a fresh IV followed by the ciphertext. */
  public TypedValue encrypt(String plainText) {
    try {
      byte[] iv = new byte[IV_BYTES];
      random.nextBytes(iv);
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
      byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
      byte[] message = ByteBuffer.allocate(iv.length + cipherText.length).put(iv).put(cipherText).array();
      return new TypedValue(Type.ENCRYPTED_TEXT.getTypeId(), Base64.getEncoder().encodeToString(message));
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Host side: the plain text of a value that this service encrypted. */
  public String decrypt(TypedValue encrypted) throws GeneralSecurityException {
    byte[] message = Base64.getDecoder().decode((String) encrypted.getValue());
    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
    cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, message, 0, IV_BYTES));
    return new String(cipher.doFinal(message, IV_BYTES, message.length - IV_BYTES), StandardCharsets.UTF_8);
  }
}
