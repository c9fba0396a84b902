/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode and PKCS5 padding, and carries the
 * ciphertext as Base64. Both public methods build the key through initKeyForAES and reuse the same
 * password bytes as the IV, so a round trip only works with the same password. Every failure is
 * logged and returned as null rather than thrown.
 */
package zalridex.request.ellabook;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    private static final String TAG = "AesUtil";
    /*
     * 此处使用AES-CBC加密模式，key同时用作IV，需要为16位。
     */

    /*
     * 参数分别代表 算法名称/加密模式/数据填充方式
     */
    private static final String CBC_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

    private static final String KEY_ALGORITHM = "AES";

    private static final String ENCODING = "UTF-8";

    /**
     * 加密
     *
     * @param content       需要加密的内容
     * @param encodeRules   加密密码
     * @return Base64编码的密文，失败时返回null
     */
    public static String encrypt(String content, String encodeRules){
        try {
            Key key = initKeyForAES(encodeRules);

            Cipher ci = Cipher.getInstance(CBC_CIPHER_ALGORITHM);
            // IvParameterSpec must be exactly 16 bytes here, so the password's UTF-8 byte count,
            // not its character count, decides success. Any other length throws, and the method
            // returns null.
            ci.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(encodeRules.getBytes(ENCODING)));

            byte[] contentEncodeByte = content.getBytes(ENCODING);

            byte[] contentAesByte = ci.doFinal(contentEncodeByte);

            // 去掉Base64结果中的换行符
            String contentAes = Base64.encodeToString(contentAesByte, Base64.DEFAULT);
            return contentAes.replaceAll("[\r\n]","");
        } catch (Exception e) {
            Log.e(TAG, "AES.encrypt failed.", e);
            return null;
        }
    }

    /**
     * 解密
     *
     * @param content      带解密内容
     * @param encodeRules  解密密钥
     * @return 解密后的明文，失败时返回null
     */
    public static String decrypt(String content, String encodeRules) {
        try {
            Key key = initKeyForAES(encodeRules);

            Cipher ci = Cipher.getInstance(CBC_CIPHER_ALGORITHM);
            ci.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(encodeRules.getBytes(ENCODING)));

            byte[] contentAes = Base64.decode(content, Base64.DEFAULT);

            // A wrong password or changed ciphertext normally fails the padding check here and
            // returns null.
            byte[] contentEncodeByte = ci.doFinal(contentAes);

            return new String(contentEncodeByte, ENCODING);
        } catch (Exception e) {
            Log.e(TAG, String.format("AES.encrypt failed.content:%s", content), e);
            return null;
        }
    }

    /**
     * 生成加密Key
     *
     * @param key 原密钥
     * @return 密钥
     */
    private static Key initKeyForAES(String key) {
        // A null or empty key throws here. Because the callers catch Exception, encrypt and
        // decrypt then return null instead.
        if (null == key || key.length() == 0) {
            throw new NullPointerException("key not is null");
        } else {
            SecretKey secretKey = null;

            try {
                // The raw password bytes become the AES key unchanged, so the key size follows the
                // password length, for example 16 bytes gives AES-128.
                secretKey = new SecretKeySpec(key.getBytes(ENCODING), KEY_ALGORITHM);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "AES.initKeyForAES failed.", e);
            }
            return secretKey;
        }
    }
}
