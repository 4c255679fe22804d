// Stand-in for Sophix's @SophixEntry (com.taobao.sophix.SophixEntry), written for this project;
// not the library's code. Put on a class nested in the SophixApplication subclass, it names the
// app's real Application class, which SophixApplication creates and hands the process to.
package com.taobao.sophix;

import android.app.Application;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SophixEntry {
    Class<? extends Application> value();
}
