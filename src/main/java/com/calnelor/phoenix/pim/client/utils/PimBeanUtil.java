package com.calnelor.phoenix.pim.client.utils;

import com.calnelor.phoenix.pim.client.model.PimFieldBean;

import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.FatalBeanException;
import org.springframework.core.convert.support.DefaultConversionService;

/**
 * 属性拷贝
 */
public class PimBeanUtil {

    private PimBeanUtil() {
    }

    /**
     * The same-named properties whose types fit, as Spring's BeanUtils copies them.
     */
    public static void copyProperties(Object src, Object target) {
        BeanUtils.copyProperties(src, target);
    }

    /**
     * For each field, the getter's value on src, converted to the setter's type (e.g. a String
     * amount to BigDecimal), into the setter on target.
     */
    public static void copyProperties(Object src, Object target, Set<PimFieldBean> fields) {
        for (PimFieldBean field : fields) {
            try {
                Object value = src.getClass().getMethod(field.getGetterName()).invoke(src);
                target.getClass().getMethod(field.getSetterName(), field.getSetterType())
                        .invoke(target, DefaultConversionService.getSharedInstance().convert(value, field.getSetterType()));
            } catch (ReflectiveOperationException | RuntimeException e) {
                throw new FatalBeanException("拷贝属性" + field.getFieldName() + "失败", e);
            }
        }
    }
}
