/*
 * Builds Elasticsearch bool queries from groups of invoice search parameters. Inside a group, each
 * parameter becomes a filter clause through getQueryBuilder, so all of them must match; the groups
 * are joined as should clauses, so any one group can match. getQueryBuilderByGroups also restricts
 * purchaser_org_id and a fixed status set. getQueryBuilderByGroupsForUnsatisfiedAuth requires each
 * bean to match both its auth groups and its plain groups, and accepts a match on any bean. Range
 * conditions depend on the static esVersion, which Spring fills through the instance setter, so
 * static calls made before the component is created see null.
 */
package com.calnelor.phoenix.pim.es;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParam;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParamGroup;
import com.calnelor.phoenix.pim.client.model.MsUnsatisfiedAuthPageBean;
import com.calnelor.phoenix.pim.common.enums.TimeFieldsEnum;
import com.calnelor.phoenix.pim.common.util.DateFormat;
import com.calnelor.phoenix.pim.common.util.PimCommonTools;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class EsTools {
    /**
     * Static so the static builders can read it; it is set only through the Spring-injected
     * setter. Any value other than "5" or "6" makes the gt, lt, lteq and gteq conditions produce
     * no clause.
     */
    private static String esVersion;

    public static String getEsVersion() {
        return esVersion;
    }

    /**
     * Spring injects the property on the component instance, and the setter copies it into the
     * shared static field.
     */
    @Value(value = "${pim.elasticsearch.version}")
    public void setEsVersion(String esVersion) {
        EsTools.esVersion = esVersion;
    }

    /**
     * The result is one bool query with up to three must clauses: the org-id terms (only when
     * orgIds is non-empty), the fixed status terms and the OR of the groups. With an empty
     * paramGroups, shouldQuery has no clauses and matches every document, so only org and status
     * restrict the results.
     */
    public static QueryBuilder getQueryBuilderByGroups(List<MsPimInvoiceParamGroup> paramGroups, List<Long> orgIds) {
        // and 与所有params匹配
        BoolQueryBuilder queryBuilder = QueryBuilders.boolQuery();
        // or 与paramGroups中任意一个group匹配
        BoolQueryBuilder shouldQuery = QueryBuilders.boolQuery();
        if (!CollectionUtils.isEmpty(paramGroups)) {
            for (MsPimInvoiceParamGroup searchGroup : paramGroups) {
                BoolQueryBuilder mustQuery = QueryBuilders.boolQuery();
                if (searchGroup != null) {
                    for (MsPimInvoiceParam searchFilter : searchGroup.getParams()) {
                        // Parameters that yield null, such as an empty value or a null key, are
                        // skipped rather than added as clauses.
                        QueryBuilder mustQueryBuilder = getQueryBuilder(searchFilter);
                        if (Objects.nonNull(mustQueryBuilder))
                            mustQuery.filter(mustQueryBuilder);
                    }
                }

                // A null group, or one whose parameters all yield null, still adds an empty bool
                // here, and that clause matches every document.
                shouldQuery.should(mustQuery);
            }
        }
        // orgIds 填充
        QueryBuilder orgIdQuery = null;
        if (!CollectionUtils.isEmpty(orgIds)) {
            // Ids are turned into strings for the terms query, e.g. [101, 202] becomes ["101",
            // "202"].
            String[] orgIdsStr = orgIds.stream().map(Object::toString).toArray(String[]::new);
            orgIdQuery = QueryBuilders.termsQuery("purchaser_org_id", orgIdsStr);
            queryBuilder.must(orgIdQuery);
        }
        // 状态过滤
        queryBuilder.must(QueryBuilders.termsQuery("status", "0", "1", "2", "3", "4", "6", "7", "8"));
        queryBuilder.must(shouldQuery);

        return queryBuilder;
    }

    //【生成ExtraQueryBuilder】
    public static QueryBuilder getQueryBuilderByGroupsForUnsatisfiedAuth(List<MsUnsatisfiedAuthPageBean> unsatisfiedAuthPageBeanList) {
        // or 遍历 与所有params匹配
        BoolQueryBuilder shouldQuery = QueryBuilders.boolQuery();

        if (!CollectionUtils.isEmpty(unsatisfiedAuthPageBeanList)) {
            for (MsUnsatisfiedAuthPageBean authPageBean : unsatisfiedAuthPageBeanList) {
                BoolQueryBuilder singleShouldQuery = QueryBuilders.boolQuery();

                List<MsPimInvoiceParamGroup> paramGroups = authPageBean.getParamGroups();
                List<MsPimInvoiceParamGroup> paramGroupForAuth = authPageBean.getParamGroupsForAuth();
                BoolQueryBuilder groupQueryBuilder = QueryBuilders.boolQuery();
                for (MsPimInvoiceParamGroup searchGroup : paramGroupForAuth) {
                    BoolQueryBuilder mustQuery = QueryBuilders.boolQuery();
                    if (searchGroup != null) {
                        for (MsPimInvoiceParam searchFilter : searchGroup.getParams()) {
                            QueryBuilder mustQueryBuilder = getQueryBuilder(searchFilter);
                            if (Objects.nonNull(mustQueryBuilder))
                                mustQuery.filter(mustQueryBuilder);
                        }
                    }

                    groupQueryBuilder.should(mustQuery);
                }
                singleShouldQuery.must(groupQueryBuilder);

                // A fresh builder is needed here: reusing the first one would add the plain
                // groups' should clauses into the must clause already attached for the auth
                // groups.
                groupQueryBuilder = QueryBuilders.boolQuery();
                for (MsPimInvoiceParamGroup searchGroup : paramGroups) {
                    BoolQueryBuilder mustQuery = QueryBuilders.boolQuery();
                    if (searchGroup != null) {
                        for (MsPimInvoiceParam searchFilter : searchGroup.getParams()) {
                            QueryBuilder mustQueryBuilder = getQueryBuilder(searchFilter);
                            if (Objects.nonNull(mustQueryBuilder))
                                mustQuery.filter(mustQueryBuilder);
                        }
                    }

                    groupQueryBuilder.should(mustQuery);
                }
                singleShouldQuery.must(groupQueryBuilder);

                shouldQuery.should(singleShouldQuery);
            }
        }
        return shouldQuery;
    }

    //【每个filter的具体处理】{"range":{"start_date":{"gte":"2017-08-21 00:00:00"}}}
    private static QueryBuilder getQueryBuilder(MsPimInvoiceParam msPimInvoiceParam) {
        if (Objects.isNull(msPimInvoiceParam)) return null;
        String fieldName = msPimInvoiceParam.getParamKey();
        // 入参是驼峰，需要转换成下划线形式
        fieldName = PimCommonTools.humpToUnderline(fieldName);
        if (fieldName == null) return null;

        String paramValue = msPimInvoiceParam.getParamValue();

        QueryBuilder queryBuilder = null;
        // A null condition throws NullPointerException from the String switch. An unknown
        // condition falls to the default term query.
        switch (msPimInvoiceParam.getParamCondition()) {
            case "eq":// 等于
                // Unlike the other cases, only null is rejected, so an empty or blank value still
                // produces a term query on that value.
                if (paramValue != null) {
                    queryBuilder = QueryBuilders.termQuery(fieldName, paramValue);
                }
                break;
            case "noteq": // 不等于
                if (!valueIsEmpty(paramValue)) {
                    queryBuilder = QueryBuilders.boolQuery();
                    ((BoolQueryBuilder) queryBuilder).mustNot(QueryBuilders.termsQuery(fieldName, paramValue));
                }
                break;
            case "gt":// 大于
                // For version "6", the value goes through filterTimeFieldGt, and the break skips
                // the version "5" branch.
                if (!valueIsEmpty(paramValue) && StringUtils.equals(esVersion, "6")) {
                    queryBuilder = filterTimeFieldGt(fieldName, paramValue);
                    break;
                }
                if (!valueIsEmpty(paramValue) && StringUtils.equals(esVersion, "5")) {
                    if (TimeFieldsEnum.containsIgnoreUnderline(fieldName)) {
                        // For version "5", time fields are rewritten from a "yyyy-MM-dd HH:mm:ss"
                        // shape to "yyyy-MM-ddTHH:mm:ss.000+0800": the character at index 10 (the
                        // space) becomes T, and milliseconds with a +0800 offset are appended. The
                        // value must be at least 10 characters long.
                        StringBuilder sb = new StringBuilder(paramValue);
                        sb.replace(10, 11, "T");
                        sb.append(".000+0800");
                        paramValue = sb.toString();
                    }
                    queryBuilder = QueryBuilders.rangeQuery(fieldName).gt(paramValue);
                }
                break;
            case "lt": // 小于
                if (!valueIsEmpty(paramValue) && StringUtils.equals(esVersion, "6")) {
                    queryBuilder = filterTimeFieldLt(fieldName, paramValue);
                    break;
                }
                if (!valueIsEmpty(paramValue) && StringUtils.equals(esVersion, "5")) {
                    if (TimeFieldsEnum.containsIgnoreUnderline(fieldName)) {
                        // Same version "5" time rewrite as in the gt case.
                        StringBuilder sb = new StringBuilder(paramValue);
                        sb.replace(10, 11, "T");
                        sb.append(".000+0800");
                        paramValue = sb.toString();
                    }
                    queryBuilder = QueryBuilders.rangeQuery(fieldName).lt(paramValue);
                }
                break;
            case "lteq": // 小于或等于
                if (!valueIsEmpty(paramValue) && StringUtils.equals(esVersion, "6")) {
                    queryBuilder = filterTimeFieldLte(fieldName, paramValue);
                    break;
                }
                if (!valueIsEmpty(paramValue) && StringUtils.equals(esVersion, "5")) {
                    if (TimeFieldsEnum.containsIgnoreUnderline(fieldName)) {
                        // Same version "5" time rewrite as in the gt case.
                        StringBuilder sb = new StringBuilder(paramValue);
                        sb.replace(10, 11, "T");
                        sb.append(".000+0800");
                        paramValue = sb.toString();
                    }
                    queryBuilder = QueryBuilders.rangeQuery(fieldName).lte(paramValue);
                }
                break;
            case "gteq": // 大于或等于
                if (!valueIsEmpty(paramValue) && StringUtils.equals(esVersion, "6")) {
                    queryBuilder = filterTimeFieldGte(fieldName, paramValue);
                    break;
                }
                if (!valueIsEmpty(paramValue) && StringUtils.equals(esVersion, "5")) {
                    if (TimeFieldsEnum.containsIgnoreUnderline(fieldName)) {
                        // Same version "5" time rewrite as in the gt case.
                        StringBuilder sb = new StringBuilder(paramValue);
                        sb.replace(10, 11, "T");
                        sb.append(".000+0800");
                        paramValue = sb.toString();
                    }
                    queryBuilder = QueryBuilders.rangeQuery(fieldName).gte(paramValue);
                }
                break;
            case "fulllike": // 模糊匹配
                if (!valueIsEmpty(paramValue)) {
                    // Wraps both sides, so "abc" becomes "*abc*" and matches values containing abc
                    // anywhere.
                    paramValue = "*" + paramValue + "*";
                    queryBuilder = QueryBuilders.wildcardQuery(fieldName, paramValue);
                }
                break;
            case "leftlike": // 左模糊匹配
                if (!valueIsEmpty(paramValue)) {
                    // A leading wildcard only, so "*abc" matches values ending in abc.
                    paramValue = "*" + paramValue;
                    queryBuilder = QueryBuilders.wildcardQuery(fieldName, paramValue);
                }
                break;
            case "in": // in
                // The value is a '#'-separated list, and a token that is exactly two double quotes
                // means an empty string, e.g. a#""#b becomes ["a", "", "b"]. The terms query is
                // the bool's only should clause, so at least one term must match.
                queryBuilder = QueryBuilders.boolQuery();
                String[] parts = paramValue.split("#");
                for (int i = 0; i < parts.length; i++) {
                    if("\"\"".equals(parts[i])){
                        parts[i] = "";
                    }
                }
                ((BoolQueryBuilder) queryBuilder).should(QueryBuilders.termsQuery(fieldName, parts));
                break;
            case "notIn": // not in
                queryBuilder = QueryBuilders.boolQuery();
                // Split the same way as in, but with no translation of the two-quote token, so
                // those characters are matched literally.
                String[] notIn = paramValue.split("#");

                ((BoolQueryBuilder) queryBuilder).mustNot(QueryBuilders.termsQuery(fieldName, notIn));
                break;
            default:
                if (!valueIsEmpty(paramValue))
                    queryBuilder = QueryBuilders.termQuery(fieldName, paramValue);
        }
        return queryBuilder;
    }

    //非空判断
    private static boolean valueIsEmpty(Object value) {
        if (value == null)
            return true;
        if ("".equals(value) || "".equals(value.toString().trim()))
            return true;
        return false;
    }

    /**
     * This and the three following helpers send values through DateFormat.format for fields that
     * TimeFieldsEnum recognises, ignoring underscores. Other fields get the raw string in the
     * range bound.
     */
    private static QueryBuilder filterTimeFieldGte(String field, String value) {
        if (TimeFieldsEnum.containsIgnoreUnderline(field)) {
            return QueryBuilders.rangeQuery(field).gte(DateFormat.format(value));
        }
        return QueryBuilders.rangeQuery(field).gte(value);
    }

    private static QueryBuilder filterTimeFieldLte(String field, String value) {
        if (TimeFieldsEnum.containsIgnoreUnderline(field)) {
            return QueryBuilders.rangeQuery(field).lte(DateFormat.format(value));
        }
        return QueryBuilders.rangeQuery(field).lte(value);
    }

    private static QueryBuilder filterTimeFieldGt(String field, String value) {
        if (TimeFieldsEnum.containsIgnoreUnderline(field)) {
            return QueryBuilders.rangeQuery(field).gt(DateFormat.format(value));
        }
        return QueryBuilders.rangeQuery(field).gt(value);
    }

    private static QueryBuilder filterTimeFieldLt(String field, String value) {
        if (TimeFieldsEnum.containsIgnoreUnderline(field)) {
            return QueryBuilders.rangeQuery(field).lt(DateFormat.format(value));
        }
        return QueryBuilders.rangeQuery(field).lt(value);
    }
}
