/*
 * Sends the stop id as the whole message body through the default SmsManager, with no sent or
 * delivery callbacks; the answer arrives as an ordinary incoming text.
 */
package com.projects.lor.busstop.Tasks;

import android.content.Context;
import android.telephony.SmsManager;

/**
 * Texts a stop id to the TTC's SMS prediction number, which answers with the stop's arrivals.
 */
public class SMSSender {
    private static final String TTC_SMS_NUMBER = "898882";

    public static void sendSMSToTTC(String stopId, Context context) {
        SmsManager.getDefault().sendTextMessage(TTC_SMS_NUMBER, null, stopId, null, null);
    }
}
