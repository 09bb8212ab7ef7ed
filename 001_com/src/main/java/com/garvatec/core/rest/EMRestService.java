/*
 * Runs each queued REST request on the IntentService worker thread. It collects a username, the
 * caller's PARAMS JSON, a timestamp and the version code, plus device and telephony details for
 * register. It then joins them into a query string, encrypts it and POSTs only the resulting iv
 * and q fields to the configured base URL. Progress goes back through the optional RECEIVER
 * ResultReceiver as code 1 before the network call, 2 with the response body, or 3 with an error
 * text, each in a Bundle under RESULT. METHOD is added to the Bundle once the intent is read, so
 * an empty-base-URL failure carries only RESULT.
 */
package com.garvatec.core.rest;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garvatec.core.crypto.EMCrypt;
import com.garvatec.core.exception.EMException;
import com.garvatec.core.util.EMMasterUtil;
import com.embeepay.embeemeter.model.EMTDeviceInfoContainer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class EMRestService extends IntentService {
    /**
     * The system instantiates the service through this no-argument constructor; the name passed to
     * super labels the worker thread.
     */
    public EMRestService() {
        super("GARVATEC REST SERVICE");
    }

    public EMRestService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // get the receiver to post back what happened with the request
        ResultReceiver receiver = null;

        // save the result here
        Bundle resultMessage = new Bundle();

        // get the base url
        String baseUrl = EMMasterUtil.getStringValue(EMRestService.this, "CONFIG_BASE_URL");

        // check the base url
        if(baseUrl.isEmpty())
        {
            // An empty base URL fails fast with code 3 before any parameter is built, so the
            // receiver is read here without the hasExtra check used below.
            receiver = (ResultReceiver) intent.getParcelableExtra("RECEIVER");
            resultMessage.putString("RESULT", "base url is empty");
            if(receiver != null) {
                receiver.send(3, resultMessage);
            }
            return;
        }

        try {
            if(intent.hasExtra("RECEIVER")) {
                receiver = (ResultReceiver) intent.getParcelableExtra("RECEIVER");
            }

            // constructing the url to pass
            List<NameValuePair> params = new LinkedList<NameValuePair>();

            // get the user
            String userName = EMMasterUtil.getStringValue(EMRestService.this, "CONFIG_USERNAME");
            // username is always the first pair, so the caller's keys start at index 1.
            params.add(new BasicNameValuePair("username", userName));

            // get the parameters we want to pass
            String jsonParams = intent.getStringExtra("PARAMS");

            // the method to call
            String method = intent.getStringExtra("METHOD");
            resultMessage.putString("METHOD", method);

            // Every PARAMS value must be a JSON string, because the cast below throws
            // ClassCastException for numbers, booleans or nested objects. That exception, like a
            // missing or malformed PARAMS, ends in the final catch as code 3.
            JSONObject jsonObject = new JSONObject(jsonParams);
            Iterator<String> iter = jsonObject.keys();

            // idx advances in the same loop that appends, so idxImei is the list position of the
            // caller's imei pair whatever order the keys come in. Example: with PARAMS holding a
            // then imei, username sits at 0, a at 1 and imei at 2, so idxImei becomes 2.
            int idx = params.size(); // index in params, after username
            int idxImei = -1;
            while (iter.hasNext()) {
                String key = iter.next();

                if(key.equals("imei"))
                {
                    idxImei = idx;
                }

                idx++;

                params.add(new BasicNameValuePair(key, (String) jsonObject.get(key)));
            }

            // add ts and version_code param
            params.add(new BasicNameValuePair("ts", Long.toString(System.currentTimeMillis())));
            params.add(new BasicNameValuePair("version_code", EMMasterUtil.getAppVersionCode(this)));

            // Only register requests carry installed-app counts, Build fields and telephony
            // details.
            if(method.equals("register"))
            {
                EMTDeviceInfoContainer deviceInfo = new EMTDeviceInfoContainer();
                deviceInfo.setListAppsInstalled(this);

                params.add(new BasicNameValuePair("apps_with_traffic_stats", deviceInfo.mAppsWithTrafficStats+""));
                params.add(new BasicNameValuePair("system_apps_with_traffic_stats", Integer.toString(deviceInfo.mSystemAppsWithTrafficStats)));
                params.add(new BasicNameValuePair("num_apps", Integer.toString(deviceInfo.mAppsInstalled)));
                params.add(new BasicNameValuePair("num_system_apps", Integer.toString(deviceInfo.mSystemAppsInstalled)));

                params.add(new BasicNameValuePair("build_serial", Build.SERIAL));
                params.add(new BasicNameValuePair("build_model", Build.MODEL));
                params.add(new BasicNameValuePair("build_bootloader", Build.BOOTLOADER));
                params.add(new BasicNameValuePair("build_fingerprint", Build.FINGERPRINT));
                params.add(new BasicNameValuePair("build_hardware", Build.HARDWARE));
                params.add(new BasicNameValuePair("build_user", Build.USER));
                params.add(new BasicNameValuePair("build_host", Build.HOST));
                if(System.getProperties().get("ro.gsm.imei") != null) {
                    params.add(new BasicNameValuePair("ro_gsm_imei", System.getProperties().get("ro.gsm.imei").toString()));
                }
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if(tm!=null) {
                    params.add(new BasicNameValuePair("phone_type", "" + EMMasterUtil.getPhoneTypeName(tm.getPhoneType())));
                    params.add(new BasicNameValuePair("sim_operator", "" + tm.getSimOperator()));
                    params.add(new BasicNameValuePair("sim_state", "" + EMMasterUtil.getSIMCARDSTATUS(tm.getSimState())));
                    // With no imei from the caller, or an empty one, the device id fills the imei
                    // field. Otherwise the caller's value is kept and the device id goes under
                    // imei_directly, so both reach the server. The "" + prefix turns a null device
                    // id into the text null.
                    if (idxImei < 0 || TextUtils.isEmpty(params.get(idxImei).getValue())) {
                        params.add(new BasicNameValuePair("imei", "" + tm.getDeviceId()));
                    } else {
                        params.add(new BasicNameValuePair("imei_directly", "" + tm.getDeviceId()));
                    }

                    // hidden function to get imei
                    params.add(new BasicNameValuePair("imei_hidden_function", "" + EMMasterUtil.getHiddenImei(EMRestService.this)));
                }


            }

            // Names and values are joined without URL encoding. The whole string is then
            // encrypted, so only iv and q are form-encoded for the POST.
            String parameters = parameterEncoder(params);

            // returns iv and querystring encrypted
            String [] ivqEnc = EMCrypt.encrypt(parameters);

            // creating another params to hold iv and q param
            List<NameValuePair> paramsEnc = new LinkedList<>();
            // The encrypt result holds the iv at index 0 and the encrypted query string at index
            // 1.
            paramsEnc.add(new BasicNameValuePair("iv", ivqEnc[0]));
            paramsEnc.add(new BasicNameValuePair("q", ivqEnc[1]));

            // notify that the request is running
            if(receiver != null) {
                // Code 1 goes out after encryption but before the network call, letting the
                // activity show its processing view while the POST runs.
                receiver.send(1, resultMessage);
            }

            // create a httpPost
            HttpPost httpPost = new HttpPost(baseUrl);

            // create the entity of query string to pass to post
            httpPost.setEntity(new UrlEncodedFormEntity(paramsEnc));

            // set the timeouts
            HttpParams httpRequestParams = new BasicHttpParams();
            // Connect, socket read and connection-pool wait are each capped at 60000 ms, so a
            // stalled request ends in an IOException that is reported as code 3.
            HttpConnectionParams.setConnectionTimeout(httpRequestParams, 60000);
            HttpConnectionParams.setSoTimeout(httpRequestParams, 60000);
            ConnManagerParams.setTimeout(httpRequestParams, 60000L);

            // create the HttpClient
            HttpClient httpClient = new DefaultHttpClient(httpRequestParams);
            HttpResponse response = httpClient.execute(httpPost);

            StatusLine statusLine = response.getStatusLine();

            // if status code is not 200 OK throw an exception
            if(statusLine.getStatusCode() != HttpStatus.SC_OK)
            {
                // Caught by the EMException branch below, so the receiver gets code 3 with text
                // such as 500:Internal Server Error.
                throw new EMException(statusLine.getStatusCode() + ":" + statusLine.getReasonPhrase());
            }
            else
            {
                // save the message
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                // write the response into the output stream
                response.getEntity().writeTo(out);
                out.close();

                // response message here
                resultMessage.putString("RESULT", out.toString());

                // notify results
                if(receiver != null) {
                    receiver.send(2, resultMessage);
                }
            }
        } catch (EMException ce) {
            // prepare the receiver to post back with error
            resultMessage.putString("RESULT", ce.getMessage());
            if(receiver != null) {
                receiver.send(3, resultMessage);
            }
        } catch (ClientProtocolException cpe) {
            // prepare the receiver to post back with error
            resultMessage.putString("RESULT", cpe.getMessage());
            // ClientProtocolException extends IOException, so it must be caught before the
            // IOException branch. All four branches send code 3 with the exception's message,
            // which may be null.
            if(receiver != null) {
                receiver.send(3, resultMessage);
            }
        } catch (IOException ioe) {
            // prepare the receiver to post back with error
            resultMessage.putString("RESULT", ioe.getMessage());
            if(receiver != null) {
                receiver.send(3, resultMessage);
            }
        } catch (Exception ex) {
            // prepare the receiver to post back
            resultMessage.putString("RESULT", ex.getMessage());
            if(receiver != null) {
                receiver.send(3, resultMessage);
            }
        }
    }

    /**
     * Join the parameters into a query string.
     * @param params a list of name/value pair parameters
     * @return a query string where parameters are separated by '&' and
     * key/value pairs by '='; names and values are not encoded.
     */
    private String parameterEncoder(List<NameValuePair> params) throws UnsupportedEncodingException {
        final String PARAMETER_SEPARATOR = "&";
        final String KEY_VALUE_SEPARATOR = "=";
        StringBuilder result = new StringBuilder();
        for (NameValuePair param: params) {
            // The separator is written before every pair except the first. Example: username=u
            // followed by ts=5 gives username=u&ts=5.
            if (result.length()!=0) {
                result.append(PARAMETER_SEPARATOR);
            }
            result.append(param.getName());
            result.append(KEY_VALUE_SEPARATOR);
            result.append(param.getValue());
        }
        return result.toString();
    }
}
