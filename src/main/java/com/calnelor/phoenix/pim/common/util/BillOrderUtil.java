/*
 * Sorts in-memory lists of bill and invoice models by a list of field names and a parallel list of
 * direction flags, reading each field through its JavaBeans getter. Each sort method walks the
 * keys from last to first and looks up the key's value type in ZyPageOrderEnum under a fixed page
 * code. It then builds a comparator that turns the raw field value into a Date or BigDecimal (or a
 * String, for private invoices) and sorts the caller's list in place. getProperty is the
 * reflection helper that every comparator calls.
 */
package com.calnelor.phoenix.pim.common.util;

import com.google.common.base.Function;
import com.calnelor.phoenix.pim.client.model.MsListBillsInfo;
import com.calnelor.phoenix.pim.client.model.MsPrivateBillInvoice;
import com.calnelor.phoenix.pim.client.model.MsPublicBillInvoice;
import com.calnelor.phoenix.pim.common.enums.ZyPageOrderEnum;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public final class BillOrderUtil {

    private BillOrderUtil() {
    }

    /**
     * 根据字段的name获取对象的值
     */
    public static Object getProperty(String fieldName, Object object){
        try {
            Class<?> aClass = object.getClass();
            // getDeclaredField only sees fields declared on the runtime class itself, so a field
            // inherited from a superclass fails here and the method returns null.
            Field declaredField = aClass.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            // The field only confirms that the name exists; the value is read through the getter
            // that PropertyDescriptor resolves, so "amount" is read by calling getAmount(), and a
            // missing getter makes this constructor throw IntrospectionException.
            PropertyDescriptor pd = new PropertyDescriptor(declaredField.getName(), aClass);
            Method readMethod = pd.getReadMethod();
            return readMethod.invoke(object);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IntrospectionException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions, so callers get null both for a failed
        // lookup and for a getter that itself returns null.
        return null;
    }

    /**
     * 处理对公账单页面发票权益查看明细
     */
    public static void setPublicInvoiceOrder(List<String> orders, List<String> orderSort, List<MsPublicBillInvoice> invoices){
        // Sorting happens only when both lists are non-empty and of equal length, because
        // orderSort.get(i) gives the direction for orders.get(i); otherwise the list keeps its
        // order.
        if(CollectionUtils.isNotEmpty(orders) && CollectionUtils.isNotEmpty(orderSort) && orders.size() == orderSort.size()){
            // The keys are walked in reverse and List.sort is stable. With orders ["a","b"], the
            // list is sorted by b first and then by a, so a sets the main order and b only orders
            // rows whose a values are equal.
            for(int i = orders.size() - 1; i >= 0; i--){
                String field = orders.get(i);
                ZyPageOrderEnum orderEnum = ZyPageOrderEnum.getOrderEnum("PUBLIC_BILL_DETAIL", field);
                Class clazz = orderEnum.getClazz();
                Comparator<MsPublicBillInvoice> comparator = null;
                if(clazz.equals(Date.class)){
                    // Date keys are stored as strings of epoch milliseconds, which are parsed to a
                    // long and wrapped in a Date for comparison.
                    Function<MsPublicBillInvoice, Date> function = invoice -> new Date(Long.valueOf((String) getProperty(field, invoice)));
                    comparator = Comparator.comparing(function);
                }
                if(clazz.equals(BigDecimal.class)){
                    // The occupation-amount getter already yields a BigDecimal, so it is cast
                    // directly; other amount fields are strings parsed with new BigDecimal.
                    if(orderEnum.equals(ZyPageOrderEnum.PUBLIC_BILL_DETAIL_OCCUPATION_AMOUNT)){
                        Function<MsPublicBillInvoice, BigDecimal> function = invoice -> (BigDecimal) getProperty(field, invoice);
                        comparator = Comparator.comparing(function);
                    }
                    else {
                        Function<MsPublicBillInvoice, BigDecimal> function = invoice -> new BigDecimal((String) getProperty(field, invoice));
                        comparator = Comparator.comparing(function);
                    }
                }
                // A key whose enum type is neither Date nor BigDecimal leaves the comparator null
                // and is skipped.
                if(comparator != null){
                    // Only the exact text "desc" reverses the order; any other value, including
                    // "DESC", sorts ascending.
                    if(CollectionUtils.isNotEmpty(orderSort) && "desc".equals(orderSort.get(i))){
                        comparator = comparator.reversed();
                    }
                    invoices.sort(comparator);
                }
            }
        }
    }

    /**
     * 处理对私账单发票权益查看明细
     */
    public static void setPrivateInvoiceOrder(List<String> orders, List<String> orderSort, List<MsPrivateBillInvoice> invoices){
        if(CollectionUtils.isNotEmpty(orders) && CollectionUtils.isNotEmpty(orderSort) && orders.size() == orderSort.size()){
            for(int i = orders.size() - 1; i >= 0; i--){
                String field = orders.get(i);
                // Follows the same scheme as the public variant but uses the private-bill page
                // code and also accepts String keys, which compare by String.compareTo.
                ZyPageOrderEnum orderEnum = ZyPageOrderEnum.getOrderEnum("PRIVATE_BILL_DETAIL", field);
                Class clazz = orderEnum.getClazz();
                Comparator<MsPrivateBillInvoice> comparator = null;
                if(clazz.equals(Date.class)){
                    Function<MsPrivateBillInvoice, Date> function = invoice -> new Date(Long.valueOf((String) getProperty(field, invoice)));
                    comparator = Comparator.comparing(function);
                }
                if(clazz.equals(BigDecimal.class)){
                    // Unlike the public variant, every BigDecimal key here is read as a string and
                    // parsed.
                    Function<MsPrivateBillInvoice, BigDecimal> function = invoice -> new BigDecimal((String) getProperty(field, invoice));
                    comparator = Comparator.comparing(function);
                }
                if(clazz.equals(String.class)){
                    Function<MsPrivateBillInvoice, String> function = invoice -> (String) getProperty(field, invoice);
                    comparator = Comparator.comparing(function);
                }
                if(comparator != null){
                    if(CollectionUtils.isNotEmpty(orderSort) && "desc".equals(orderSort.get(i))){
                        comparator = comparator.reversed();
                    }
                    invoices.sort(comparator);
                }
            }
        }
    }

    /**
     * 处理对公、对私账单页面发票权益查看明细
     */
    public static void setBillOrder(List<String> orders, List<String> orderSort, List<MsListBillsInfo> bills,
                                    boolean isPublic){
        if(CollectionUtils.isNotEmpty(orders) && CollectionUtils.isNotEmpty(orderSort) && orders.size() == orderSort.size()){
            // The flag only chooses which page code ZyPageOrderEnum is searched under; the sorting
            // steps match setPublicInvoiceOrder without its occupation-amount case.
            String page = isPublic ? "PUBLIC_INVOICE_DETAIL" : "PRIVATE_INVOICE_DETAIL";
            for(int i = orders.size() - 1; i >= 0; i--){
                String field = orders.get(i);
                ZyPageOrderEnum orderEnum = ZyPageOrderEnum.getOrderEnum(page, field);
                Class clazz = orderEnum.getClazz();
                Comparator<MsListBillsInfo> comparator = null;
                if(clazz.equals(Date.class)){
                    Function<MsListBillsInfo, Date> function = bill -> new Date(Long.valueOf((String) getProperty(field, bill)));
                    comparator = Comparator.comparing(function);
                }
                if(clazz.equals(BigDecimal.class)){
                    Function<MsListBillsInfo, BigDecimal> function = bill -> new BigDecimal((String) getProperty(field, bill));
                    comparator = Comparator.comparing(function);
                }
                if(comparator != null){
                    if(CollectionUtils.isNotEmpty(orderSort) && "desc".equals(orderSort.get(i))){
                        comparator = comparator.reversed();
                    }
                    bills.sort(comparator);
                }
            }
        }
    }
}
