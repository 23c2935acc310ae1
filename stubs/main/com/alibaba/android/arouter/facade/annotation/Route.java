/*
 * Stand-in for ARouter's @Route (com.alibaba:arouter-annotation). The real router finds its routes
 * through an annotation processor and a scan of the APK's dex files; this one reads the annotation
 * at run time, so it is kept at run time.
 */
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    String path();
}
