/*
 * Wraps a Context so error messages can be shown as toasts through Toaster.
 */
package com.projects.lor.busstop.Interfaces;

import android.content.Context;

import com.projects.lor.busstop.Helper.Toaster;

public class ErrorPrinter {
    private Context context;
    public ErrorPrinter(Context context) {
        this.context = context;
    }

    public void printMessage(String msg) {
        Toaster.showToast(context,msg);
    }

}
