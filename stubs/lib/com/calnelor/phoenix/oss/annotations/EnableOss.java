/*
 * Stand-in for the company OSS library's EnableOss (com.calnelor.phoenix.oss.annotations):
 * switches the file-storage beans on.
 */
package com.calnelor.phoenix.oss.annotations;

import com.calnelor.phoenix.oss.MinioSettings;
import com.calnelor.phoenix.oss.MinioUtil;
import com.calnelor.phoenix.oss.OssUtil;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Import({MinioSettings.class, MinioUtil.class, OssUtil.class})
public @interface EnableOss {
}
