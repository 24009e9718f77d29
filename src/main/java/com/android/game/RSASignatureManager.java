/*
 * Static RSA helpers that take keys as Base64 strings: PKCS#8 private keys and X.509 public keys.
 * sign and verify use SHA1withRSA over the UTF-8 bytes of a string and carry the signature as
 * Base64. encrypt and decrypt use RSA/ECB/PKCS1Padding and pass the data through doFinal in chunks
 * sized from the key's modulus, so input longer than one RSA block still works. Each call parses
 * its key and creates a new Signature or Cipher, and no state is shared between calls.
 */
package com.android.game;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA签名、验签、加密、解密
 */
public class RSASignatureManager {

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	private static final String CIPHER = "RSA/ECB/PKCS1Padding";

	/**
	 * 用私钥（Base64的PKCS#8）签名，返回Base64的签名
	 */
	public static String sign(String content, String privateKey)
			throws Exception {
		Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
		signature.initSign(getPrivateKey(privateKey));
		signature.update(content.getBytes("utf-8"));
		// NO_WRAP keeps the signature on one line, so it can be put into a query string or a
		// comma-separated answer.
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	/**
	 * 用公钥（Base64的X.509）验证Base64的签名
	 */
	public static boolean verify(String content, String publicKey, String sign)
			throws Exception {
		Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
		signature.initVerify(getPublicKey(publicKey));
		signature.update(content.getBytes("utf-8"));
		return signature.verify(Base64.decode(sign, Base64.DEFAULT));
	}

	/**
	 * 用公钥分段加密
	 */
	public static byte[] encrypt(byte[] data, String publicKey)
			throws Exception {
		PublicKey key = getPublicKey(publicKey);
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1填充占11字节
		return doFinal(cipher, data, blockSize(key) - 11);
	}

	/**
	 * 用私钥分段解密
	 */
	public static byte[] decrypt(byte[] data, String privateKey)
			throws Exception {
		PrivateKey key = getPrivateKey(privateKey);
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.DECRYPT_MODE, key);
		// Each ciphertext block is exactly the modulus length, so decryption reads full blocks;
		// with a 1024-bit key, 256 bytes of input are read as two 128-byte blocks.
		return doFinal(cipher, data, blockSize(key));
	}

	/**
	 * Runs doFinal on each chunk of at most block bytes and joins the outputs. With a 1024-bit
	 * key, encrypt passes 128 - 11 = 117, so a 150-byte input becomes chunks of 117 and 33 bytes
	 * and yields 2 x 128 = 256 bytes. Empty data skips the loop and returns an empty array.
	 */
	private static byte[] doFinal(Cipher cipher, byte[] data, int block)
			throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i += block) {
			bos.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
		}
		return bos.toByteArray();
	}

	private static int blockSize(Key key) {
		// Rounds the modulus bit length up to whole bytes, for example (1024 + 7) / 8 = 128.
		return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
	}

	private static PrivateKey getPrivateKey(String privateKey) throws Exception {
		return KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
	}

	private static PublicKey getPublicKey(String publicKey) throws Exception {
		return KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
	}
}
