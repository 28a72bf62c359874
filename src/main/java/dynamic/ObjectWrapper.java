/*
 * Binder interface for the IObjectWrapper descriptor; the nested stub passes that descriptor to
 * its base class, and asInterface maps a null binder to null, returns a same-process ObjectWrapper
 * found by queryLocalInterface, and otherwise wraps the binder in a proxy.
 */
package dynamic;

import android.os.IBinder;
import android.os.IInterface;

public interface ObjectWrapper extends IInterface {

	public static abstract class ObjectWrapperStub extends com.google.android.gms.internal.common.zzb implements ObjectWrapper {

		public ObjectWrapperStub() {
			super("com.google.android.gms.dynamic.IObjectWrapper");
		}

		public static ObjectWrapper asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}
			
			IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
			if (iInterface instanceof ObjectWrapper) {
				return (ObjectWrapper) iInterface;
			}
			return new ObjectWrapperProxy(iBinder);
		}
	}
}
