/*
 * Client-side handle that binds to NotificationService in the same process and forwards alarm
 * resets and cancellations to it. Binding is asynchronous, so resetAlarms and disableAlarms only
 * log until onServiceConnected stores the service. doUnbindService releases the binding through
 * the same context.
 */
package com.projects.lor.busstop.Service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.projects.lor.busstop.Interfaces.Updater;
import com.projects.lor.busstop.Log;

public class ScheduleClient {
    private NotificationService service;
    private Context context;
    private ServiceConnection connection;
    private boolean isBound;
    private static final String DEBUG = "SCHEDULECLIENT";

    public ScheduleClient(Context context) {
        this.context = context;
    }

    /**
     * The reset runs once, when the connection arrives, not at the moment of the bind call.
     */
    public void bindServiceAndSetAlarms() {
        connection = new CustomConnection(new Updater() {
            @Override
            public void update(Object object) {
                resetAlarms();
            }
        });
        context.bindService(new Intent(context, NotificationService.class), connection, Context.BIND_AUTO_CREATE);
        // isBound is set when binding is requested, before any connection exists, so
        // doUnbindService unbinds even if the service never connected.
        isBound = true;
    }

    public void bindService() {
        connection = new CustomConnection(new Updater() {
            @Override
            public void update(Object object) {
                // do nothing
            }
        });
        context.bindService(new Intent(context, NotificationService.class), connection, Context.BIND_AUTO_CREATE);
        isBound = true;
    }

    /**
     * Reset alarms based on notifications already stored
     */
    public void resetAlarms() {
        // Before a connection, or after a disconnect, the call is only logged and dropped.
        if(service==null)
            Log.d(DEBUG, "MUST BIND NOTIFICATION SERVICE FIRST!");
        else
            service.resetAlarms();
    }

    /**
     * Delete all current alarms based on notifications already stored
     */
    public void disableAlarms() {
        if(service==null)
            Log.d(DEBUG, "MUST BIND NOTIFICATION SERVICE FIRST!");
        else
            service.disableAlarms();
    }

    private class CustomConnection implements ServiceConnection {
        private Updater updater;

        public CustomConnection(Updater updater) {
            this.updater = updater;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The cast holds only for a binder coming from the same process.
            NotificationService.ServiceBinder b = (NotificationService.ServiceBinder) binder;
            service = b.getService();
            updater.update(null);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Once disconnected, isBound is false, so a later doUnbindService does nothing.
            service = null;
            isBound = false;
        }
    }

    public void doUnbindService() {
        if (isBound) {
            // Detach our existing connection.
            context.unbindService(connection);
            isBound = false;
        }
    }
}
