/*
 * Binder interface for one remote call, report, which sends four strings and gets one string back.
 * Stub is the service side and unpacks each call in onTransact; asInterface gives clients either
 * the local object or a Proxy that packs the same four strings into a FIRST_CALL_TRANSACTION. Both
 * sides rely on the same descriptor and argument order.
 */
package com.xiaomi.a.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The store app's stat service, bound under the descriptor below.
 */
public interface IMiGamePluginStat extends IInterface {
	String report(String appId, String packageName, String event, String channel) throws RemoteException;

	abstract class Stub extends Binder implements IMiGamePluginStat {
		private static final String DESCRIPTOR = "com.xiaomi.gamecenter.for3thd.migame.IMiGamePluginStat";

		public Stub() {
			// Registers this object under the descriptor so queryLocalInterface can find it in the
			// same process.
			attachInterface(this, DESCRIPTOR);
		}

		/** The local object where the binder is in this process, else a proxy that transacts. */
		public static IMiGamePluginStat asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IMiGamePluginStat) {
				return (IMiGamePluginStat) local;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Only the first call code is handled here; any other goes to Binder's default
			// handling.
			if (code != FIRST_CALL_TRANSACTION) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			// Strings are read in the order the proxy writes them: app id, package, event,
			// channel.
			String result = report(data.readString(), data.readString(), data.readString(), data.readString());
			reply.writeNoException();
			reply.writeString(result);
			return true;
		}

		private static final class Proxy implements IMiGamePluginStat {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public String report(String appId, String packageName, String event, String channel) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(appId);
					data.writeString(packageName);
					data.writeString(event);
					data.writeString(channel);
					remote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
					// Rethrows an exception the service wrote into the reply before the result is
					// read.
					reply.readException();
					return reply.readString();
				} finally {
					// Both parcels go back to the pool even when transact throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
