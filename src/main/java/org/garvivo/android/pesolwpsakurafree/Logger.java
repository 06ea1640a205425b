/*
 * Writes debug messages prefixed with the caller's source file and line number, either to the
 * verbose log under one fixed tag or as the title of a dialog.
 */
package org.garvivo.android.pesolwpsakurafree;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

class Logger {

    public static void log(String aMsg){
        // Index 1 of a new stack trace is the method that called log, so the prefix points at the
        // call site instead of at Logger itself.
        StackTraceElement ste = new Throwable().getStackTrace()[1];

        String msg = "";
        msg += "[";
        msg += ste.getFileName();
        msg += ":";
        msg += ste.getLineNumber();
        msg +=  "] ";
        msg += aMsg;

        Log.v("Garvivo",msg);
    }

    //Utility
    public static void alert(Context context,String aMsg){
        StackTraceElement ste = new Throwable().getStackTrace()[1];

        String title = "";
        title += "[";
        title += ste.getFileName();
        title += ":";
        title += ste.getLineNumber();
        title += "]";

        // The OK button has no listener, so it only dismisses the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(aMsg);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
        alertDialogBuilder.setPositiveButton("OK",null);
        alertDialogBuilder.show();
    }
}
