/*
 * The error callback shared by every ad load listener; T is the ad kind that its subinterfaces
 * deliver.
 */
package com.tencent.klevin.listener;

public interface AdLoadListener<T> {
    void onAdLoadError(int code, String msg);
}
