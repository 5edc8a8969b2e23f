/*
 * Reads the advertising identifier from the Google Play Services advertising-id service by binding
 * to it, waiting for its binder and issuing two raw Binder transactions. getAdvertisingId calls
 * fetchAdInfo. fetchAdInfo must run off the main thread, checks that the Play Store package
 * exists, binds an AdServiceConnection and waits up to its timeout for the binder delivered by
 * onServiceConnected. It then wraps that binder in AdvertisingIdBinder to read the id and the
 * limit flag. The connection is unbound in a finally block whether or not the reads succeed, and
 * any failure makes getAdvertisingId return null.
 */
package com.netease.htprotect.adid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class AdIdProvider {
  /**
   * Returns null both when the limit flag is set and when any step throws (including a call from
   * the main thread), so callers cannot tell these cases apart.
   */
  public static String getAdvertisingId(Context ctx) {
    try {
      AdInfo adInfo = fetchAdInfo(ctx);
      // The id is only returned when the service reports the flag as not set
      if (!adInfo.isLimitAdTracking()) {
        return adInfo.getId();
      }
    } catch (Exception e) {
    }
    return null;
  }

  private static AdInfo fetchAdInfo(Context context) throws Exception {
    // Waiting for the binder blocks on a queue, so a main-thread call is rejected here instead of
    // stalling.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw new IllegalStateException("Google Play Services info can't be accessed from the main thread");
    }
    PackageManager pm = context.getPackageManager();
    // Throws if the Play Store is not installed
    pm.getPackageInfo("com.android.vending", 0);
    AdServiceConnection conn = new AdServiceConnection();
    Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
    intent.setPackage("com.google.android.gms");
    // When bindService returns false, the IOException is thrown before the try block, so
    // unbindService is not reached on that path.
    boolean result = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    if (!result) {
      throw new IOException("Google Play connection failed");
    }

    try {
      if (conn.bound) {
        throw new IllegalStateException();
      }
      conn.bound = true;
      // poll waits at most timeoutMillis (2000 ms) for onServiceConnected to deliver the binder;
      // on timeout it yields null, the first transact then throws, and the caller ends with a null
      // id.
      IBinder iBinder = conn.binderQueue.poll(conn.timeoutMillis, TimeUnit.MILLISECONDS);
      AdvertisingIdBinder binder = new AdvertisingIdBinder(iBinder);
      String advertisingId = binder.getAdvertisingId();
      boolean limitAdTracking = binder.isLimitAdTracking();
      return new AdInfo(advertisingId, limitAdTracking);
    } catch (Exception e) {
      throw e;
    } finally {
      // Running in finally, the unbind happens after both reads or after any failure, for every
      // path that got past a successful bindService.
      context.unbindService(conn);
    }

  }

  public static final class AdInfo {
    final String id;
    final boolean limitAdTracking;

    AdInfo(String id, boolean isLimitAdTrackingEnabled) {
      this.id = id;
      limitAdTracking = isLimitAdTrackingEnabled;
    }

    private String getId() {
      return this.id;
    }

    private boolean isLimitAdTracking() {
      return this.limitAdTracking;
    }
  }

  static final class AdServiceConnection implements ServiceConnection {
    /**
     * Set once a wait for the binder has started; a second wait on the same connection throws
     * IllegalStateException.
     */
    boolean bound = false;
    /**
     * Capacity 1 holds the single binder handed from the binding callback to the waiting caller.
     */
    final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);
    long timeoutMillis = 2000;

    public AdServiceConnection() {
    }

    private IBinder takeBinder() throws InterruptedException {
      if (this.bound) {
        throw new IllegalStateException();
      }
      this.bound = true;
      return this.binderQueue.poll(this.timeoutMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
      try {
        // put blocks if a binder is already queued; an interrupt during that wait drops the new
        // binder.
        this.binderQueue.put(service);
      } catch (InterruptedException e) {
        // ignore
      }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
  }

  static final class AdvertisingIdBinder implements IInterface {
    private final IBinder binder;

    public AdvertisingIdBinder(IBinder binder) {
      this.binder = binder;
    }

    public final String getAdvertisingId() throws RemoteException {
      Parcel dataToSend = Parcel.obtain();
      Parcel dataReceived = Parcel.obtain();

      String data;
      try {
        // The interface token must match the descriptor the service checks; transaction code 1
        // replies with the id string.
        dataToSend.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        binder.transact(1, dataToSend, dataReceived, 0);
        // readException rethrows any exception the remote side wrote into the reply before the
        // payload is read.
        dataReceived.readException();
        data = dataReceived.readString();
      } finally {
        // Both parcels are recycled whether transact succeeds or throws.
        dataReceived.recycle();
        dataToSend.recycle();
      }

      return data;
    }

    @Override
    public final IBinder asBinder() {
      return binder;
    }

    public final boolean isLimitAdTracking() throws RemoteException {
      Parcel dataToSend = Parcel.obtain();
      Parcel dataReceived = Parcel.obtain();

      try {
        dataToSend.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        dataToSend.writeInt(1);
        // Transaction 2 sends one int after the token and reads back an int, which is treated as
        // true when nonzero.
        binder.transact(2, dataToSend, dataReceived, 0);
        dataReceived.readException();
        return 0 != dataReceived.readInt();

      } finally {
        dataReceived.recycle();
        dataToSend.recycle();
      }
    }
  }
}
