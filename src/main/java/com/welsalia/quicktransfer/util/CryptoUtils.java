/*
 * Static helpers that turn strings and bytes into digests, Triple-DES ciphertext and hex text.
 * md5Hex and bytesToHex both render each byte as two lowercase hex digits, and RsaUtils reuses
 * bytesToHex for its hex output. Encryption and decryption share one recipe: a key from the UTF-8
 * bytes of keyStr, DESede in ECB mode with PKCS5 padding, and Base64 text for the ciphertext. Text
 * from encrypt3DES therefore decrypts only with the same key string. Failures in the cipher paths
 * are caught and show up as an empty string.
 */
package com.welsalia.quicktransfer.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class CryptoUtils {

    /**
     * 生成MD5串
     *
     * @param s
     * @return String
     */
    public static String md5Hex(String s) {
        StringBuffer buf = new StringBuffer();
        if (s == null) {
            return "";
        } else {
            MessageDigest messagedigest = null;
            try {
                messagedigest = MessageDigest.getInstance("MD5");
                messagedigest.reset();
                messagedigest.update(s.getBytes("UTF-8"));
            } catch (NoSuchAlgorithmException e) {
                CommUtils.logError("WelsaliaPlatform", e);
            } catch (UnsupportedEncodingException e) {
                CommUtils.logError("WelsaliaPlatform", e);
            }

            // MD5 yields 16 bytes, so the loop below builds a 32-character string.
            byte[] byteArray = messagedigest.digest();

            for (int i = 0; i < byteArray.length; i++) {
                // Integer.toHexString drops leading zeros, so a byte such as 0x0a comes out as "a"
                // and needs a "0" prefix to keep every byte at two digits.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    buf.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    buf.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
            return buf.toString();

        }
    }

    /**
     * 生成3DES串
     *
     * @param cleartext 待加密数据
     * @param keyStr 密钥字符串
     * @return String
     */
    public static String encrypt3DES(String cleartext, String keyStr) {
        if (SignUtils.isEmpty(cleartext)) return "";
        String result = "";

        try {
            // DESedeKeySpec uses the first 24 bytes of the key and rejects shorter keys; that
            // exception, like any other here, is caught below and leaves result empty.
            DESedeKeySpec dks = new DESedeKeySpec(keyStr.getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey securekey = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, securekey);
            // The cleartext is encoded with the platform default charset, while the key above uses
            // UTF-8.
            byte[] cipherBytes = cipher.doFinal(cleartext.getBytes());

            // Line breaks that Base64Util may insert are stripped so the ciphertext stays on one
            // line.
            result = Base64Util.encode(cipherBytes).replaceAll("\r", "").replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 解密3DES串
     *
     * @param cipherdata 待解密数据
     * @param keyStr 密钥字符串
     * @return String
     */
    public static String decrypt3DES(String cipherdata, String keyStr) {
        return decrypt3DESAndHandleError(cipherdata, keyStr, true);
    }

    
    /** 是否进行异常处理
     * @param cipherdata
     * @param keyStr
     * @param isHandleError
     * @return
     */
    public static String decrypt3DESAndHandleError(String cipherdata, String keyStr,
        boolean isHandleError) {
        // Empty input returns at once and never reaches the error handler below.
        if (SignUtils.isEmpty(cipherdata)) return "";
        String result = "";
        try {
            byte[] cipherbyte;

            cipherbyte = Base64Util.decode(cipherdata);

            DESedeKeySpec dks = new DESedeKeySpec(keyStr.getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey securekey = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, securekey);
            byte[] clearbyte = cipher.doFinal(cipherbyte);
            result = new String(clearbyte);

        } catch (Exception e) {
            e.printStackTrace();
            com.orhanobut.logger.Logger.e("加解密错误");
        }
        // An empty result stands for failure here, so a decryption whose plaintext really is empty
        // also triggers the handler. decrypt3DES always passes true; callers that must not trigger
        // the handler pass false.
        if (result.equals("") && isHandleError) {
            ErrorHandler.handleDecryptError();
        }
        return result;
    }

    /**
     * byte转16进制String
     *
     * @param b
     * @return String
     * @throws Exception
     */
    public static String bytesToHex(byte[] b) throws Exception {
        // 一个byte为8位，可用两个十六进制位标识
        StringBuffer sb = new StringBuffer(b.length * 2);

        for (int i = 0; i < b.length; i++) {
            int value = 0;
            value = b[i];
            // Java bytes are signed; adding 256 maps -1 to 255, so the output is "ff" and not
            // "-1".
            while (value < 0) {
                value += 256;
            }
            // Values below 16 get a leading zero, so 10 prints as "0a".
            if (value < 16) {
                sb.append("0");
            }
            sb.append(Integer.toString(value, 16));
        }
        return sb.toString();
    }
    /**
     * Reverses bytesToHex two characters at a time: "0aff" gives 10 and 255, which the byte cast
     * stores as -1. The input length must be even; with an odd length the last two-byte read runs
     * past the end and throws.
     */
    public static byte[] hexToBytes(String hexStr) {
        byte[] bytes = hexStr.getBytes();
        int l = bytes.length;
        byte[] hex = new byte[l/2];

        for (int i = 0; i < bytes.length; i += 2) {
            String hexString = new String(bytes, i, 2);
            int data = Integer.parseInt(hexString, 16);
            hex[i/2] = (byte) data;
        }
        return hex;
    }
}
