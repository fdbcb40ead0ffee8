package com.xm.crypto;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HmacSha1Signer{

	// 定义加密方式
	private static final String ALGORITHM = "HmacSHA1";
	private static final String CHARSET = "UTF-8";

	/**
	 * 
	 * @param url
	 *            请求的url
	 * @param secret
	 *            密钥种子
	 * @return 加密后的字节 </br>
	 */
	private static byte[] hmacSha1(String url, String secret) {
		byte[] returnVal = null;

		// 声明加密工具类
		Mac mac = null;
		try {
			// 把密钥种子转为字节
			byte[] bytesOfSecret = secret.getBytes(CHARSET);
			// 生成加密key
			SecretKeySpec secretKey = new SecretKeySpec(bytesOfSecret,
					ALGORITHM);
			// 建立加密工具
			mac = Mac.getInstance(ALGORITHM);
			// 初始化加密工具
			mac.init(secretKey);
			// 把url转成字节
			returnVal = url.getBytes(CHARSET);
		} catch (Exception e) {
			e.printStackTrace();

		}

		// 根据字节生成加密过的摘要
		return mac.doFinal(returnVal);
	}
}
