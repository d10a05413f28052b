/*
 * Callback contract for asynchronous work: success overloads deliver one to five values, each
 * tagged with an int flag, or a single JSONObject, next to error and no-intent notifications.
 */
package com.caltenor.dabai.callback;

import com.caltenor.dabai.util.ProcessStopException;

import org.json.JSONObject;

public interface AsyncCallback {
    void successCallback(Object object, int flag);
    void successCallback(Object obj, Object obj1, int flag);
    void successCallback(Object obj, Object obj1, Object obj2, int flag);
    void successCallback(Object obj, Object obj1, Object obj2, Object obj3, int flag);
    void successCallback(Object obj, Object obj1, Object obj2, Object obj3, Object obj4, int flag);
    void successCallback(JSONObject obj);
    void errorCallback(ProcessStopException e, String messageToUser, int resultcode, int flag);
    void noIntent();
}
