/*
 * Produces request parameters: a Unix time in seconds, and a nonce made of a random number
 * followed by that time.
 */
package com.obbelor.central.utils;

import java.security.SecureRandom;

public class PublicParameter {
    //产生时间戳方法
    public static String getTimestamp(){
        String timestamp = String.valueOf(System.currentTimeMillis()/1000);
        return timestamp;
    }


    //产生随机数和时间戳连接在一起的方法
    public static String getNonce(){
        SecureRandom rd=new SecureRandom();

        // The random part runs from 0 to 9999 with no zero padding, so its width varies. For
        // example, 42 followed by a seconds value of 1000 gives 421000.
        String user_id = String.valueOf(rd.nextInt(10000));

        String timestamp = String.valueOf(System.currentTimeMillis()/1000);

        StringBuffer buffer=new StringBuffer(user_id);
        buffer.append(timestamp);

        return String.valueOf(buffer);
    }

}
