/*
 * Keeps a lazily created, process-wide registry that maps each filter string to a list of
 * observers. registerObserver and removeObserver edit that list, update hands an object to every
 * observer under the filter, and get asks the first TwoWayObserver in the list for a value.
 * onDestroy empties the map and clears the instance, so the next getInstance builds a fresh one.
 */
package com.common.observer;

import com.common.util.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.collection.SimpleArrayMap;

public class ActivitySubjectImpl {
    private static ActivitySubjectImpl mImpl;
    private SimpleArrayMap<String, List<Observer>> map = new SimpleArrayMap<String, List<Observer>>();

    public static ActivitySubjectImpl getInstance() {
        if (mImpl == null) mImpl = new ActivitySubjectImpl();
        return mImpl;
    }

    /**
     * For an unknown filter, this creates and stores an empty list. As a side effect, get, update
     * and removeObserver all add a map entry, and isExit then reports true for those filters.
     */
    private List<Observer> getObservers(String filter) {
        List<Observer> list = map.get(filter);
        if (list != null) {
            return list;
        }

        ArrayList<Observer> observers = new ArrayList<Observer>();
        map.put(filter, observers);
        return observers;
    }

    private void notifyObservers(String filter, Object object) {
        // Iterates over a copy so that an observer can register or remove itself from inside
        // onNext without disturbing this loop. Such changes take effect on the next update.
        List<Observer> list = ListUtils.copyArrayList(getObservers(filter));
        Iterator<Observer> iterator = list.iterator();
        while (iterator.hasNext()) {
            iterator.next().onNext(object, filter);
        }
    }


    public Object get(String filter) {
        List<Observer> list = getObservers(filter);

        Iterator<Observer> iterator = list.iterator();
        while (iterator.hasNext()) {
            Observer observer = iterator.next();
            // Only the first TwoWayObserver in registration order answers; later ones are never
            // asked. If it returns null, that null is passed back to the caller.
            if (observer instanceof TwoWayObserver) {
                return ((TwoWayObserver) observer).get(filter);
            }
        }
        return null;
    }

    public boolean isExit(String filter){
        return  map.get(filter)!= null;
    }


    public void onDestroy(){
        map.clear();
        mImpl = null;
    }

    /*** 注册监听*/
    public void registerObserver(Observer observer, String filter) {
        // Duplicates are not checked, so registering the same observer twice makes it receive each
        // update twice. Each remove call drops one occurrence, because List.remove(Object) removes
        // only the first match.
        getObservers(filter).add(observer);
    }


    public void removeObserver(Observer observer, String filter) {
        getObservers(filter).remove(observer);
    }


    public void update(String filter, Object object) {
        notifyObservers(filter, object);
    }

    public interface Observer {
        void onNext(Object t, String filter);
    }

    /**
     * The bodies are no-ops by default: onNext ignores the value and get returns null unless a
     * subclass overrides them.
     */
    public static class TwoWayObserver implements Observer {

        @Override
        public void onNext(Object t, String filter) {

        }

        public Object get(String filter) {
            return null;
        }
    }


    public static class FilterResult<T> {
        public String filter;
        public T t;
        public FilterResult(T object, String s) {
            t = object;
            filter = s;
        }
    }
}
