/*
 * Lets a subclass receive events from the ActivitySubjectImpl singleton by returning action names
 * from getObServerAction. onCreate registers one MyObserver per activity under each action, and
 * onDestroy removes it under the actions returned by a second call. MyObserver holds the activity
 * only weakly and forwards onNext to onNextObserver. For removal to match, getObServerAction must
 * return the same actions both times.
 */
package com.common.base.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.common.observer.ActivitySubjectImpl;

import java.lang.ref.WeakReference;

public abstract class SimpleObserverActivity extends AppCompatActivity {
    /**
     * Stays null when getObServerAction returned null, which also skips removal in onDestroy.
     */
    private MyObserver mObserver;
    static class MyObserver implements ActivitySubjectImpl.Observer{
        WeakReference<SimpleObserverActivity> weakReference;

        public MyObserver(SimpleObserverActivity activity) {
            weakReference= new WeakReference<>(activity);
        }

        @Override
        public void onNext(Object data, String action) {
            // Once the activity has been collected, get() returns null and the event is dropped.
            if(weakReference.get()!=null){
                weakReference.get().onNextObserver(data,action);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] actions= getObServerAction();
        if(actions!=null){
            mObserver=new MyObserver(this);
            for (String item:actions){
                ActivitySubjectImpl.getInstance().registerObserver(mObserver,item);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mObserver!=null){
            // Actions are fetched again here; any action registered in onCreate but missing now
            // keeps its registration.
            String[] actions= getObServerAction();
            if(actions!=null){
                for (String item:actions){
                    ActivitySubjectImpl.getInstance().removeObserver(mObserver,item);
                }
            }
        }
    }
    /**
     * Default null means no observer is created or registered.
     */
    public String[] getObServerAction(){
         return null;
    }
    public void onNextObserver(Object object,String action){

    }
}
