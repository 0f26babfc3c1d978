/*
 * RSA key generation, SHA1withRSA signing and verification, and block-wise RSA encryption and
 * decryption. Keys cross the API as Base64 text: public keys in X.509 form and private keys in
 * PKCS#8 form. That matches what generateKeyPairEncoded returns and what getEncoded yields for the
 * keys from generateKeyPairMap. Every encrypt and decrypt method builds a key, sets up one PKCS#1
 * cipher and hands it to processInBlocks, which splits the data into sizes that a 1024-bit key
 * allows. Outputs are Base64 or hex depending on the method, while the decrypt methods take raw
 * bytes, so callers must decode the text first.
 */
package com.welsalia.quicktransfer.util;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA 工具类。提供加密，解密，生成密钥对等方法。
 */
public class RsaUtils {

  private static final String KEY_ALGORITHM = "RSA";

  public static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";

  private static final String CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

  /**
   * Map keys under which the generate methods store the public and private key.
   */
  private static final String PUBLIC_KEY_ENTRY = "RSAPublicKey";

  private static final String PRIVATE_KEY_ENTRY = "RSAPrivateKey";

  /**
   * A 1024-bit key gives 128-byte blocks, and PKCS#1 v1.5 padding takes at least 11 of those
   * bytes, leaving 117 bytes of plaintext per block.
   */
  private static final int MAX_ENCRYPT_BLOCK = 117;

  /**
   * Each encrypted block is exactly the 128-byte key size, so ciphertext is decrypted 128 bytes at
   * a time.
   */
  private static final int MAX_DECRYPT_BLOCK = 128;

  /**
   * 生成密钥对。注意这里是生成密钥对KeyPair，再由密钥对获取公私钥。
   * 
   */
  public static Map<String, Object> generateKeyPairMap() throws Exception {
    KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
    // This key size fixes both block limits above; a different size needs new values for both.
    keyPairGen.initialize(1024);
    KeyPair keyPair = keyPairGen.generateKeyPair();
    RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
    RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
    Map<String, Object> keyMap = new HashMap<String, Object>(2);
    keyMap.put(PUBLIC_KEY_ENTRY, publicKey);
    keyMap.put(PRIVATE_KEY_ENTRY, privateKey);
    return keyMap;
  }

  /**
   * 生成密钥对，以编码后的字符串形式输出
   * 
   */
  public static Map<String, Object> generateKeyPairEncoded() throws Exception {
    KeyPairGenerator keyGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
    keyGen.initialize(1024);

    KeyPair key = keyGen.genKeyPair();
    PublicKey publicKey = key.getPublic();
    PrivateKey privateKey = key.getPrivate();

    byte[] publicKeyEncoded = publicKey.getEncoded();
    byte[] privateKeyEncoded = privateKey.getEncoded();

    String publicKeyEncodedStr = Base64Util.encode(publicKeyEncoded);
    String privateKeyEncodedStr = Base64Util.encode(privateKeyEncoded);

    Map<String, Object> keyMap = new HashMap<String, Object>(2);
    keyMap.put(PUBLIC_KEY_ENTRY, publicKeyEncodedStr);
    keyMap.put(PRIVATE_KEY_ENTRY, privateKeyEncodedStr);
    return keyMap;
  }

  /**
   * 获取公钥
   * 
   * @param keyMap
   * @return
   * @throws Exception
   */
  public static String getPublicKeyEncoded(Map<String, Object> keyMap) throws Exception {
    // The cast expects Key objects as stored by generateKeyPairMap. The map from
    // generateKeyPairEncoded holds Strings, which this cast rejects with a ClassCastException.
    Key key = (Key) keyMap.get(PUBLIC_KEY_ENTRY);
    return Base64Util.encode(key.getEncoded());
  }

  /**
   * 获取私钥
   * 
   * @param keyMap
   * @return
   * @throws Exception
   */
  public static String getPrivateKeyEncoded(Map<String, Object> keyMap) throws Exception {
    Key key = (Key) keyMap.get(PRIVATE_KEY_ENTRY);
    return Base64Util.encode(key.getEncoded());
  }

  /**
   * 签名
   * 
   * @param data
   * @param privateKeyStr
   * @return
   * @throws Exception
   */
  public static String sign(byte[] data, String privateKeyStr) throws Exception {
    // 解码由base64编码的私钥
    byte[] priByte = Base64Util.decode(privateKeyStr);
    // The private key text must be Base64 of PKCS#8 bytes, as getEncoded yields for an RSA private
    // key.
    PKCS8EncodedKeySpec priEnKeySp = new PKCS8EncodedKeySpec(priByte);
    // 构造一个RSA私钥
    KeyFactory keyf = KeyFactory.getInstance(KEY_ALGORITHM);
    PrivateKey priKey = keyf.generatePrivate(priEnKeySp);
    // 构造一个签名的对象，并初始化它
    Signature sign = Signature.getInstance(SIGNATURE_ALGORITHM);
    sign.initSign(priKey);
    // 输入需要签名的数据
    sign.update(data);
    // 对数据签名
    return Base64Util.encode(sign.sign());
  }

  /**
   * 验签
   * 
   * @param data
   * @param publicKeyStr
   * @param sign
   * @return
   * @throws Exception
   */
  public static boolean verify(byte[] data, String publicKeyStr, String sign) throws Exception {
    // 解码由base64编码的公钥
    byte[] pubByte = Base64Util.decode(publicKeyStr);

    // 构造一个公钥KEY
    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pubByte);
    // RSA算法对象
    KeyFactory keyf = KeyFactory.getInstance(KEY_ALGORITHM);

    // 取公钥类
    PublicKey publicKey = keyf.generatePublic(keySpec);
    // 用公钥验证签名
    Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
    signature.initVerify(publicKey);
    signature.update(data);
    // The signature text must be Base64, as sign returns it; a signature that does not match the
    // data gives false.
    return signature.verify(Base64Util.decode(sign));
  }

  /**
   * 用公钥加密
   * 
   * @param data
   * @param key
   * @return
   * @throws Exception
   */
  public static String encryptWithPublicKeyHex(byte[] data, String key) throws Exception {
    byte[] pubByte = Base64Util.decode(key);
    // 构造一个公钥KEY
    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pubByte);
    KeyFactory keyf = KeyFactory.getInstance(KEY_ALGORITHM);
    // 取公钥类
    PublicKey publicKey = keyf.generatePublic(keySpec);

    Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
    cipher.init(Cipher.ENCRYPT_MODE, publicKey);
    // Same steps as encryptWithPublicKey, but the ciphertext is rendered as lowercase hex through
    // CryptoUtils.bytesToHex instead of Base64.
    return CryptoUtils.bytesToHex(processInBlocks(data, cipher, MAX_ENCRYPT_BLOCK));
  }

  /**
   * 用公钥加密
   * 
   * @param data
   * @param key
   * @return
   * @throws Exception
   */
  public static String encryptWithPublicKey(byte[] data, String key) throws Exception {
    byte[] pubByte = Base64Util.decode(key);
    // 构造一个公钥KEY
    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pubByte);
    KeyFactory keyf = KeyFactory.getInstance(KEY_ALGORITHM);
    // 取公钥类
    PublicKey publicKey = keyf.generatePublic(keySpec);

    Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
    cipher.init(Cipher.ENCRYPT_MODE, publicKey);
    return Base64Util.encode(processInBlocks(data, cipher, MAX_ENCRYPT_BLOCK));
  }

  /**
   * 用私钥解密
   * 
   * @param cipherData
   * @param key
   * @return
   * @throws Exception
   */
  public static String decryptWithPrivateKey(byte[] cipherData, String key) throws Exception {
    // 解码由base64编码的私钥
    byte[] priByte = Base64Util.decode(key);
    PKCS8EncodedKeySpec priEnKeySp = new PKCS8EncodedKeySpec(priByte);

    // 构造一个RSA私钥
    KeyFactory keyf = KeyFactory.getInstance(KEY_ALGORITHM);
    PrivateKey priKey = keyf.generatePrivate(priEnKeySp);

    Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
    cipher.init(Cipher.DECRYPT_MODE, priKey);
    // Plaintext bytes are turned into text with the platform default charset.
    return new String(processInBlocks(cipherData, cipher, MAX_DECRYPT_BLOCK));
  }

  /**
   * 用公钥解密
   * 
   * @param cipherData
   * @param key
   * @return
   * @throws Exception
   */
  public static String decryptWithPublicKey(byte[] cipherData, String key) throws Exception {
    // 解码由base64编码的公钥
    byte[] pubByte = Base64Util.decode(key);
    // 构造一个公钥KEY
    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pubByte);
    KeyFactory keyf = KeyFactory.getInstance(KEY_ALGORITHM);
    // 取公钥类
    PublicKey publicKey = keyf.generatePublic(keySpec);

    Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
    cipher.init(Cipher.DECRYPT_MODE, publicKey);
    // Reverses encryptWithPrivateKey once its hex output is turned back into bytes, for instance
    // with CryptoUtils.hexToBytes.
    return new String(processInBlocks(cipherData, cipher, MAX_DECRYPT_BLOCK));
  }

  /**
   * 用私钥加密
   * 
   * @param data
   * @param key
   * @return
   * @throws Exception
   */
  public static String encryptWithPrivateKey(byte[] data, String key) throws Exception {
    // 解码由base64编码的私钥
    byte[] priByte = Base64Util.decode(key);
    PKCS8EncodedKeySpec priEnKeySp = new PKCS8EncodedKeySpec(priByte);
    // 构造一个RSA私钥
    KeyFactory keyf = KeyFactory.getInstance(KEY_ALGORITHM);
    PrivateKey priKey = keyf.generatePrivate(priEnKeySp);

    Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
    cipher.init(Cipher.ENCRYPT_MODE, priKey);
    // The ciphertext is returned as hex, so it must be decoded from hex before it is passed to
    // decryptWithPublicKey.
    return CryptoUtils.bytesToHex(processInBlocks(data, cipher, MAX_ENCRYPT_BLOCK));
  }

  /**
   * 分段处理加密解密。
   * 
   * @param data
   * @param cipher
   * @param maxBlockSize
   * @return
   * @throws Exception
   */
  public static byte[] processInBlocks(byte[] data, Cipher cipher, int maxBlockSize) throws Exception {
    int inputLen = data.length;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Empty data skips the loop and returns an empty array.
    int offSet = 0;
    byte[] cache;
    int i = 0;
    // 对数据分段处理
    while (inputLen - offSet > 0) {
      if (inputLen - offSet > maxBlockSize) {
        // Each doFinal call handles one block and resets the cipher, so the same instance serves
        // every block. Encrypting 300 bytes with a limit of 117 gives blocks of 117, 117 and 66
        // bytes and three 128-byte outputs, 384 bytes in all. Decrypting those 384 bytes with a
        // limit of 128 gives the three blocks back.
        cache = cipher.doFinal(data, offSet, maxBlockSize);
      } else {
        cache = cipher.doFinal(data, offSet, inputLen - offSet);
      }
      out.write(cache, 0, cache.length);
      i++;
      // The offset is computed from the block count rather than added up, giving 0, 117 and 234
      // for the 300-byte example.
      offSet = i * maxBlockSize;
    }

    byte[] processedData = out.toByteArray();
    out.close();
    return processedData;
  }
}
