/*
 * Declares the log upload as one Retrofit GET whose answer is kept as an untyped Object.
 */
package com.lorriria.sdk.postLog;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PostService {
    // subject 与 p 由 PostLogHttp 自行 URLEncode
    @GET("log")
    Call<Object> postLog(@Query("deviceId") String deviceId, @Query(value = "subject", encoded = true) String subject,
            @Query("body") String body, @Query(value = "p", encoded = true) String p, @Query("type") String type,
            @Query("luid") String luid, @Query("time") Integer time);
}
