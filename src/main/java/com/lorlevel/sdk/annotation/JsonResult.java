/*
 * Runtime method annotation with an info flag and a message text whose default is a Chinese
 * success notice.
 */
package com.lorlevel.sdk.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface JsonResult {
    boolean info() default false;
    String message() default "操作成功";
}
