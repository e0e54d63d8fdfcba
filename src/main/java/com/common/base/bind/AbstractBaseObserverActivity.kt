/*
 * Adds subject-based events to the bound activity. If getObServerAction returns actions, onCreate
 * registers one MyObserver under each action with the ActivitySubjectImpl singleton, and onDestroy
 * removes it under the same actions. Events reach onNextObserver through a weak reference.
 */
package com.common.base.bind

import android.os.Bundle
import com.common.observer.ActivitySubjectImpl
import java.lang.ref.WeakReference

abstract class AbstractBaseObserverActivity : AbstractBaseBindActivity() {
    private var mObserver: MyObserver? = null

    class MyObserver(activity: AbstractBaseObserverActivity) : ActivitySubjectImpl.Observer {
        /**
         * The reference is weak so that the registration alone does not keep the activity
         * reachable. Once the activity is collected, incoming events are dropped.
         */
        var weakReference: WeakReference<AbstractBaseObserverActivity> = WeakReference(activity)

        override fun onNext(data: Any?, action: String?) {
            if (weakReference.get() != null) {
                weakReference.get()!!.onNextObserver(data, action)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getObServerAction()?.let {
            mObserver = MyObserver(this)
            for (action in it) {
                ActivitySubjectImpl.getInstance().registerObserver(mObserver, action)
            }
        }
    }

    open fun getObServerAction(): Array<String>? {
        return null
    }

    open fun onNextObserver(data: Any?, action: String?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        if (mObserver != null) {
            // getObServerAction is called again here, so it must return the same actions as in
            // onCreate. Any action it leaves out stays registered.
            getObServerAction()?.let {
                for (i in it) {
                    ActivitySubjectImpl.getInstance().removeObserver(mObserver, i)
                }
            }

        }
    }
}
