/*
 * Produces lowercase hex MD5 digests. The sign helper concatenates a map's values in sorted key
 * order, appends a key, and hashes the result with md5.
 */
package com.xm.crypto;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class Md5Hasher {

    public static String md5(String content) {
        byte[] hash;
        try {
            // Any failure here, including a null content, is caught, and the method returns null
            // through emptyResult.
            hash = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
        } catch (Exception e) {
            return emptyResult();
        }

        StringBuilder md5buf = new StringBuilder(16);
        for (byte b : hash) {
            // The byte is sign-extended when widened, so the mask keeps just one nibble:
            // (byte)0xAB gives "ab". The 16 digest bytes make 32 characters.
            md5buf.append(HEX_DIGITS[(b >>> 4) & 0x0f]);
            md5buf.append(HEX_DIGITS[b & 0x0f]);
        }

        return md5buf.toString();
    }

    /**
     * 
     * @param paramsMap
     *            待签名的名值对
     * @param signKey
     *            密钥
     * @return 签名之后的字符串 </br>
     */
    private static String sign(HashMap<String, String> paramsMap, String signKey) {
        StringBuilder paramStrBuilder = new StringBuilder();

        // The TreeMap orders the keys, and only the values are joined, so {b=2, a=1} with signKey
        // "k" hashes the string "12k".
        Map<String, String> paramsTreeMap = new TreeMap<String, String>(paramsMap);
        for (String key : paramsTreeMap.keySet()) {
            paramStrBuilder.append(paramsTreeMap.get(key));
        }
        paramStrBuilder.append(signKey);
        return md5(paramStrBuilder.toString());

    }

    private static String emptyResult() {
        return null;
    }

    private static char[] HEX_DIGITS =
        {
            '0',
            '1',
            '2',
            '3',
            '4',
            '5',
            '6',
            '7',
            '8',
            '9',
            'a',
            'b',
            'c',
            'd',
            'e',
            'f'
        };

}
