package dynamic;

import android.os.IBinder;

public final class ObjectWrapperProxy extends binder.BinderProxy implements ObjectWrapper {

	/**
	 * The descriptor must match the stub's so both ends agree on the interface.
	 */
	ObjectWrapperProxy(IBinder binder) {
		super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
	}
}
