package com.solratra.leya.payment;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Collections;
import java.util.Map;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Tests alone: a shadow of the Alipay stand-in. Once a test sets paying, the next attempt runs it (the test marks the
 * order paid on the server in-process) and answers paid, "9000". Otherwise the stand-in answers as it does, unpaid.
 */
@Implements(value = PayTask.class, isInAndroidSdk = false)
public class ShadowPayTask {
    static Runnable paying;

    @RealObject
    private PayTask realPayTask;

    @Implementation
    protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Runnable pay = paying;
        paying = null;
        if (pay == null) {
            return reflector(PayTaskReflector.class, realPayTask).payV2(orderInfo, showLoading);
        }
        pay.run();
        return Collections.singletonMap("resultStatus", "9000");
    }

    @ForType(PayTask.class)
    interface PayTaskReflector {
        @Direct
        Map<String, String> payV2(String orderInfo, boolean showLoading);
    }
}
