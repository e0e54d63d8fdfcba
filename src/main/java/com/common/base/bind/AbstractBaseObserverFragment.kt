/*
 * Lets a bound fragment receive ActivitySubjectImpl events. onCreate registers one MyObserver
 * under each action from getObserverByAction. onDestroy removes the observer under those same
 * actions and then clears it. Delivery goes through a weak reference to onNextObserver.
 */
package com.common.base.bind

import android.os.Bundle
import com.common.observer.ActivitySubjectImpl
import java.lang.ref.WeakReference

abstract class AbstractBaseObserverFragment : AbstractBaseBindFragment() {
    private var mObserver: MyObserver? = null

    class MyObserver(activity: AbstractBaseObserverFragment) : ActivitySubjectImpl.Observer {
        var weakReference: WeakReference<AbstractBaseObserverFragment> = WeakReference(activity)

        /**
         * The reference is read once for the null check and again for the call. Events that arrive
         * after the fragment is collected are ignored.
         */
        override fun onNext(data: Any?, action: String?) {
            if (weakReference.get() != null) {
                weakReference.get()!!.onNextObserver(data, action)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getObserverByAction()?.let {
            mObserver = MyObserver(this)
            for (action in it) {
                ActivitySubjectImpl.getInstance().registerObserver(mObserver, action)
            }
        }
    }

    open fun getObserverByAction(): Array<String>? {
        return null
    }


    open fun onNextObserver(data: Any?, action: String?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        if (mObserver != null) {
            // This must yield the same actions as at registration. Any action missing here keeps
            // its registration with the singleton.
            getObserverByAction()?.let {
                for (i in it) {
                    ActivitySubjectImpl.getInstance().removeObserver(mObserver, i)
                }
            }
            mObserver = null
        }
    }
}
