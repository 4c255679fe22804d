/*
 * Connects screen objects to named Apollo event streams and sends Apollo events out as Android
 * broadcasts. generate tests the runtime class of the bound object against a fixed list of
 * activity and fragment classes. For each match it subscribes to the tagged flowable, with
 * subscription on the IO scheduler and delivery on the MAIN scheduler, and forwards each item to
 * one method of the target when the item has the expected type. Every resulting Disposable goes
 * into one ApolloBinderImpl that is returned to the caller. broadcastEvent serializes an event
 * into an intent, and instance hands out one lazily created shared generator.
 */
package com.lorsalix.apollo.generate;

import android.content.Context;
import android.content.Intent;

import com.lorsalix.apollo.core.Apollo;
import com.lorsalix.apollo.core.contract.ApolloBinder;
import com.lorsalix.apollo.core.contract.ApolloBinderGenerator;
import com.lorsalix.apollo.core.entity.ApolloBinderImpl;
import com.lorsalix.apollo.core.entity.Event;
import com.lorsalix.apollo.core.entity.SchedulerProvider;
import com.x.client.activity.CarDetailsActivity;
import com.x.client.activity.CarSubscribeActivity;
import com.x.client.activity.CooperationCityActivity;
import com.x.client.activity.MainActivity;
import com.x.client.activity.MySubscribeActivity;
import com.x.client.bean.CarStateBus;
import com.x.client.bean.City;
import com.x.client.fragment.BuyCarFragment;
import com.x.client.fragment.HomeFragment;
import com.x.client.fragment.MyFragment;
import com.x.client.fragment.SaleCarFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Keeps no per-binding state. The only field is the shared instance, so one generator serves every
 * bound object and each call to generate builds a fresh binder.
 */
public final class ApolloBinderGeneratorImpl implements ApolloBinderGenerator {

    /**
     * Set once by instance() and read only there. Access is guarded by the class lock that the
     * synchronized static method takes.
     */
    private static ApolloBinderGenerator sInstance;

    /**
     * Sends the event to any receiver registered for the "apollo" action. Nothing is returned, and
     * nothing happens when Apollo has no usable context.
     */
    @Override
    public void broadcastEvent(Event event) {

        // instanceof is false for null as well as for a non-Context value, so a missing context
        // makes the call return quietly instead of failing at the cast below.
        if (!(Apollo.getContext() instanceof Context)) return;

        // Receivers must filter on this exact action string to get the event.
        Intent intent = new Intent("apollo");
        Context ctx = (Context) Apollo.getContext();
        // The extra under key "event" carries whatever Apollo's serializer produces, so a receiver
        // needs a matching serializer to rebuild the Event.
        intent.putExtra("event", Apollo.getSerializer().serialize(event));
        // sendBroadcast returns without waiting for receivers, so this method gives no sign of
        // whether any receiver got the event.
        ctx.sendBroadcast(intent);
    }

    /**
     * Synchronizing on the class means two threads calling this for the first time at once still
     * get the same object. Later calls take the lock but only read the field.
     */
    public synchronized static ApolloBinderGenerator instance() {
        if (sInstance == null) {
            sInstance = new ApolloBinderGeneratorImpl();
        }
        return sInstance;
    }

    /**
     * Builds the binder for one object. bindObject must not be null, since each test calls
     * getClass() on it. The checks are separate if statements, not else-if, so every matching
     * block runs. A BuyCarFragment gets five subscriptions (search, carState, filter, mainCity,
     * home), a HomeFragment gets four, a MainActivity three, and an object of an unlisted class
     * none.
     */
    @Override
    public ApolloBinder generate(Object bindObject) {
        // The binder is created before any check, so it is returned even when no class matches; it
        // then wraps bindObject with no disposables.
        ApolloBinderImpl apolloBinder = new ApolloBinderImpl(bindObject);
        // isAssignableFrom on the runtime class also matches subclasses, so a subclass of
        // CarSubscribeActivity receives these subscriptions too. For a non-null object it is
        // equivalent to instanceof.
        if (CarSubscribeActivity.class.isAssignableFrom(bindObject.getClass())) {

            // subscribeOn moves the upstream subscription onto the IO scheduler, and observeOn
            // moves onNext onto the scheduler tagged MAIN. The target's methods therefore run
            // there rather than on the posting thread.
            Disposable carSubscribeSubscribe = Apollo.toFlowable("carSubscribe")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        // Each item posted under "carSubscribe" reaches both this subscriber and
                        // the second one on the same tag further down. Here a CarStateBus goes to
                        // getBrand, while a City is ignored here and handled by getCity below.
                        @Override
                        public void onNext(Object o) {
                            // The catch swallows anything the target method throws, so a failing
                            // handler does not escape onNext and later items on the tag keep
                            // arriving.
                            try {
                                // The cast cannot fail, because the enclosing check already proved
                                // the class. bindObject is captured by this anonymous subscriber,
                                // so the stream holds the target until the disposable is disposed.
                                CarSubscribeActivity target = (CarSubscribeActivity) bindObject;
                                // An item of any other type is dropped without notice, so posting
                                // the wrong payload type on this tag has no visible effect.
                                if (o instanceof CarStateBus) target.getBrand((CarStateBus) o);
                            } catch (Exception ignored) {
                            }
                        }

                        // With an empty onError, a stream error ends this subscription without
                        // telling the target. Per Reactive Streams no onNext follows an error, so
                        // the target stops getting this tag.
                        @Override
                        public void onError(Throwable t) {

                        }

                        // Completion is likewise ignored; the disposable stays in the binder
                        // either way.
                        @Override
                        public void onComplete() {

                        }
                    });
            // Adding the disposable to the binder is what lets the caller later cancel this
            // subscription through the returned object; nothing else here keeps a reference to it.
            apolloBinder.add(carSubscribeSubscribe);

        }
        // A BuyCarFragment is checked five times in this method, once per tag, and each passing
        // check adds its own subscription.
        if (BuyCarFragment.class.isAssignableFrom(bindObject.getClass())) {

            // The "search" tag is also subscribed for MainActivity further down, so one posted
            // String reaches both when both are bound.
            Disposable searchSubscribe = Apollo.toFlowable("search")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            try {
                                BuyCarFragment target = (BuyCarFragment) bindObject;
                                // Example: posting the String "suv" under "search" calls
                                // setSearchKeyWord("suv") on the MAIN scheduler, while posting an
                                // Integer does nothing.
                                if (o instanceof String) target.setSearchKeyWord((String) o);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            apolloBinder.add(searchSubscribe);

        }
        // This second BuyCarFragment block repeats the class test, so its subscription is
        // independent of the one above.
        if (BuyCarFragment.class.isAssignableFrom(bindObject.getClass())) {

            // Only BuyCarFragment subscribes to "carState" in this method.
            Disposable carStateSubscribe = Apollo.toFlowable("carState")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            try {
                                BuyCarFragment target = (BuyCarFragment) bindObject;
                                // A CarStateBus on this tag goes to getBrand, the same method name
                                // that the CarSubscribeActivity, SaleCarFragment and HomeFragment
                                // blocks call for their own tags.
                                if (o instanceof CarStateBus) target.getBrand((CarStateBus) o);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            apolloBinder.add(carStateSubscribe);

        }
        // MainActivity gets three subscriptions in total: jump, search and signOut.
        if (MainActivity.class.isAssignableFrom(bindObject.getClass())) {

            // No other class subscribes to "jump" here, so posts under it affect only a bound
            // MainActivity.
            Disposable jumpSubscribe = Apollo.toFlowable("jump")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            try {
                                MainActivity target = (MainActivity) bindObject;
                                // Only an Integer is forwarded. Posting 1 under "jump" calls
                                // jumpToByCar(1), while the String "1" is dropped by the
                                // instanceof test.
                                if (o instanceof Integer) target.jumpToByCar((Integer) o);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            apolloBinder.add(jumpSubscribe);

        }
        // SaleCarFragment has two tags, "saleBrand" here and "saleCity" further down, and each
        // carries a different payload type.
        if (SaleCarFragment.class.isAssignableFrom(bindObject.getClass())) {

            Disposable carStateSubscribe = Apollo.toFlowable("saleBrand")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            try {
                                SaleCarFragment target = (SaleCarFragment) bindObject;
                                // Only CarStateBus items reach getBrand; a City posted on
                                // "saleBrand" is ignored.
                                if (o instanceof CarStateBus) target.getBrand((CarStateBus) o);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            apolloBinder.add(carStateSubscribe);

        }
        // HomeFragment gets four subscriptions: mainLocation, mainCity, homeBrand and cityChanged.
        if (HomeFragment.class.isAssignableFrom(bindObject.getClass())) {

            Disposable subscribe = Apollo.toFlowable("mainLocation")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            try {
                                HomeFragment target = (HomeFragment) bindObject;
                                // A String on "mainLocation" goes to getLocationCity; other
                                // payload types are dropped.
                                if (o instanceof String) target.getLocationCity((String) o);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            apolloBinder.add(subscribe);

        }
        // This separate block for the same class adds its subscription alongside the
        // "mainLocation" one rather than replacing it.
        if (HomeFragment.class.isAssignableFrom(bindObject.getClass())) {

            // "mainCity" is shared with BuyCarFragment further down. One City posted here reaches
            // selectedCity on a bound HomeFragment and getCity on a bound BuyCarFragment.
            Disposable subscribe = Apollo.toFlowable("mainCity")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            try {
                                HomeFragment target = (HomeFragment) bindObject;
                                // selectedCity serves "mainCity" and selectedCity2 serves
                                // "cityChanged" below; which one runs depends only on the tag the
                                // City was posted under.
                                if (o instanceof City) target.selectedCity((City) o);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            apolloBinder.add(subscribe);

        }
        // Only MySubscribeActivity subscribes to "updateSubscribe" here.
        if (MySubscribeActivity.class.isAssignableFrom(bindObject.getClass())) {

            Disposable updateSubscribe = Apollo.toFlowable("updateSubscribe")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            try {
                                MySubscribeActivity target = (MySubscribeActivity) bindObject;
                                // No type test comes before this call, so any item on the tag,
                                // whatever its value, triggers updateChoose; the payload itself is
                                // never read.
                                target.updateChoose();
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            apolloBinder.add(updateSubscribe);

        }
        if (HomeFragment.class.isAssignableFrom(bindObject.getClass())) {

            Disposable subscribe = Apollo.toFlowable("homeBrand")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            try {
                                HomeFragment target = (HomeFragment) bindObject;
                                // A CarStateBus on "homeBrand" goes to getBrand, separately from
                                // this fragment's location and city handlers.
                                if (o instanceof CarStateBus) target.getBrand((CarStateBus) o);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            apolloBinder.add(subscribe);

        }
        // This second block for CarSubscribeActivity uses the same "carSubscribe" tag, giving that
        // activity two subscriptions to one stream.
        if (CarSubscribeActivity.class.isAssignableFrom(bindObject.getClass())) {

            Disposable carSubscribeSubscribe = Apollo.toFlowable("carSubscribe")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            try {
                                CarSubscribeActivity target = (CarSubscribeActivity) bindObject;
                                // Paired with the first "carSubscribe" subscriber: a City lands in
                                // getCity here, and a CarStateBus only in getBrand there.
                                if (o instanceof City) target.getCity((City) o);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            apolloBinder.add(carSubscribeSubscribe);

        }
        if (SaleCarFragment.class.isAssignableFrom(bindObject.getClass())) {

            Disposable carStateSubscribe = Apollo.toFlowable("saleCity")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            try {
                                SaleCarFragment target = (SaleCarFragment) bindObject;
                                // A City on "saleCity" reaches getCity; a CarStateBus posted here
                                // is ignored.
                                if (o instanceof City) target.getCity((City) o);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            apolloBinder.add(carStateSubscribe);

        }
        if (BuyCarFragment.class.isAssignableFrom(bindObject.getClass())) {

            Disposable filterSubscribe = Apollo.toFlowable("filter")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            try {
                                BuyCarFragment target = (BuyCarFragment) bindObject;
                                // getFilter receives a CarStateBus on "filter". The same type goes
                                // to getBrand when posted on "carState" and to getHome when posted
                                // on "home", so the tag alone picks the method.
                                if (o instanceof CarStateBus) target.getFilter((CarStateBus) o);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            apolloBinder.add(filterSubscribe);

        }
        // "updateUser" is also subscribed for MyFragment below, so one item refreshes both when
        // both are bound.
        if (CarDetailsActivity.class.isAssignableFrom(bindObject.getClass())) {

            Disposable updateUserSubscribe = Apollo.toFlowable("updateUser")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            try {
                                CarDetailsActivity target = (CarDetailsActivity) bindObject;
                                // Called for every item on the tag with no payload check, like
                                // updateChoose above.
                                target.updateUser();
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            apolloBinder.add(updateUserSubscribe);

        }
        if (CooperationCityActivity.class.isAssignableFrom(bindObject.getClass())) {

            Disposable subscribe = Apollo.toFlowable("cooperationCity")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            try {
                                CooperationCityActivity target = (CooperationCityActivity) bindObject;
                                // A String on "cooperationCity" goes to getLocalCity; other types
                                // are dropped.
                                if (o instanceof String) target.getLocalCity((String) o);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            apolloBinder.add(subscribe);

        }
        if (BuyCarFragment.class.isAssignableFrom(bindObject.getClass())) {

            Disposable carStateSubscribe = Apollo.toFlowable("mainCity")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            try {
                                BuyCarFragment target = (BuyCarFragment) bindObject;
                                // A City goes to getCity. This is the BuyCarFragment side of the
                                // "mainCity" tag that HomeFragment also listens to.
                                if (o instanceof City) target.getCity((City) o);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            apolloBinder.add(carStateSubscribe);

        }
        if (MainActivity.class.isAssignableFrom(bindObject.getClass())) {

            Disposable searchSubscribe = Apollo.toFlowable("search")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            try {
                                MainActivity target = (MainActivity) bindObject;
                                // This is the MainActivity side of "search": the same String that
                                // BuyCarFragment gets also reaches setSearchKeyWord here.
                                if (o instanceof String) target.setSearchKeyWord((String) o);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            apolloBinder.add(searchSubscribe);

        }
        if (MyFragment.class.isAssignableFrom(bindObject.getClass())) {

            Disposable updateUserSubscribe = Apollo.toFlowable("updateUser")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            try {
                                MyFragment target = (MyFragment) bindObject;
                                // The payload is not read; any item on "updateUser" calls
                                // updateUser.
                                target.updateUser();
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            apolloBinder.add(updateUserSubscribe);

        }
        if (HomeFragment.class.isAssignableFrom(bindObject.getClass())) {

            // Only HomeFragment listens to "cityChanged" in this method.
            Disposable cityChangedSubscribe = Apollo.toFlowable("cityChanged")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            try {
                                HomeFragment target = (HomeFragment) bindObject;
                                // A City on "cityChanged" goes to selectedCity2, not selectedCity.
                                if (o instanceof City) target.selectedCity2((City) o);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            apolloBinder.add(cityChangedSubscribe);

        }
        if (BuyCarFragment.class.isAssignableFrom(bindObject.getClass())) {

            Disposable carStateSubscribe = Apollo.toFlowable("home")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            try {
                                BuyCarFragment target = (BuyCarFragment) bindObject;
                                // getHome receives a CarStateBus posted on "home"; other types are
                                // dropped.
                                if (o instanceof CarStateBus) target.getHome((CarStateBus) o);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            apolloBinder.add(carStateSubscribe);

        }
        if (MainActivity.class.isAssignableFrom(bindObject.getClass())) {

            Disposable signOutSubscribe = Apollo.toFlowable("signOut")
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            try {
                                MainActivity target = (MainActivity) bindObject;
                                // signOut runs for any item on "signOut" regardless of payload. As
                                // with the other handlers, an exception from it is swallowed by
                                // the catch.
                                target.signOut();
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            apolloBinder.add(signOutSubscribe);

        }
        // Returns the binder holding every disposable added above. The caller owns it, and the
        // subscriptions stay active until they are disposed through it or their streams end.
        return apolloBinder;
    }
}
