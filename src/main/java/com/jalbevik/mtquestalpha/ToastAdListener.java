/*
 * Receives the mobile ads library's callbacks for loading, failing, opening, closing and leaving
 * the app; none of them takes any action, whatever error code a failed load reports.
 */
package com.jalbevik.mtquestalpha;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class ToastAdListener extends AdListener {
    public ToastAdListener(Context c) {

    }
    @Override
    public void onAdLoaded() {
    }
    @Override
    public void onAdFailedToLoad(int errorCode) {
       switch (errorCode) {
           case AdRequest.ERROR_CODE_INVALID_REQUEST:
               break;
           case AdRequest.ERROR_CODE_NETWORK_ERROR:
               break;
           case AdRequest.ERROR_CODE_NO_FILL:
       }
    }
    @Override
    public void onAdOpened() {
    }
    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdLeftApplication() {
    }
}
