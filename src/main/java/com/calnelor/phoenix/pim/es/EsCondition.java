/*
 * Provides static factories that build Elasticsearch QueryBuilder trees for equality, negation,
 * membership, existence, range, full-text and script comparisons. The Map-based methods turn each
 * key-value pair into one term clause under a bool query. They return null when the map is null or
 * empty, so callers must check before nesting the result. Every other method wraps a single
 * builder or field and never returns null. Keys of the raw maps are cast to String, so a
 * non-String key fails with ClassCastException.
 */
package com.calnelor.phoenix.pim.es;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.RangeQueryBuilder;
import org.elasticsearch.script.Script;

public class EsCondition {

	public static BoolQueryBuilder and(Map maps) {
		if (maps != null && maps.size() != 0) {
			BoolQueryBuilder bqb = QueryBuilders.boolQuery();
			// Every pair goes into must, so a map {status: 1, type: "A"} matches only documents
			// where both terms hold.
			for (Object field : maps.keySet()) {
				bqb.must(QueryBuilders.termQuery((String) field, maps.get(field)));
			}
			return bqb;
		}
		return null;
	}

	public static BoolQueryBuilder and(QueryBuilder queryBuilder) {
		return QueryBuilders.boolQuery().must(queryBuilder);
	}

	public static QueryBuilder andNot(Map maps) {
		if (maps != null && maps.size() != 0) {
			BoolQueryBuilder bqb = QueryBuilders.boolQuery();
			for (Object field : maps.keySet()) {
				// Each pair becomes a must_not clause, so a document matching even one of the
				// terms is excluded; not(Map) builds the same query.
				bqb.mustNot(QueryBuilders.termQuery((String) field, maps.get(field)));
			}
			return bqb;
		}
		return null;
	}

	public static BoolQueryBuilder andNot(QueryBuilder queryBuilder) {
		return QueryBuilders.boolQuery().mustNot(queryBuilder);
	}

	/**
	 * Requires every listed field to exist; an empty list gives a bool query with no clauses.
	 */
	public static BoolQueryBuilder andExists(List<String> fields) {
		BoolQueryBuilder bqb = QueryBuilders.boolQuery();
		for (String field : fields) {
			bqb.must(QueryBuilders.existsQuery(field));
		}
		return bqb;
	}

	public static QueryBuilder isNotNull(String field) {
		return QueryBuilders.existsQuery(field);
	}

	/**
	 * Matches documents with no indexed value for the field, the inverse of isNotNull.
	 */
	public static BoolQueryBuilder isNull(String field) {
		return QueryBuilders.boolQuery().mustNot(QueryBuilders.existsQuery(field));
	}

	public static BoolQueryBuilder or(Map maps) {
		if (maps != null && maps.size() != 0) {
			BoolQueryBuilder bqb = QueryBuilders.boolQuery();
			for (Object field : maps.keySet()) {
				// With only should clauses and no must, Elasticsearch requires at least one to
				// match, so the map acts as an OR of its terms.
				bqb.should(QueryBuilders.termQuery((String) field, maps.get(field)));
			}
			return bqb;
		}
		return null;
	}

	public static BoolQueryBuilder or(QueryBuilder queryBuilder) {
		return QueryBuilders.boolQuery().should(queryBuilder);
	}

	public static BoolQueryBuilder orNot(Map maps) {
		if (maps != null && maps.size() != 0) {
			BoolQueryBuilder bqb = QueryBuilders.boolQuery();
			for (Object field : maps.keySet()) {
				// Each pair is wrapped in its own negated bool, so a document passes when at least
				// one field differs from its given value.
				bqb.should(QueryBuilders.boolQuery().mustNot(QueryBuilders.termQuery((String) field, maps.get(field))));

			}
			return bqb;
		}
		return null;
	}

	public static BoolQueryBuilder orNot(QueryBuilder queryBuilder) {
		return QueryBuilders.boolQuery().should(QueryBuilders.boolQuery().mustNot(queryBuilder));
	}

	public static BoolQueryBuilder not(Map maps) {
		if (maps != null && maps.size() != 0) {
			BoolQueryBuilder bqb = QueryBuilders.boolQuery();
			for (Object field : maps.keySet()) {
				bqb.mustNot(QueryBuilders.termQuery((String) field, maps.get(field)));

			}
			return bqb;
		}
		return null;
	}

	public static BoolQueryBuilder not(QueryBuilder queryBuilder) {
		return QueryBuilders.boolQuery().mustNot(queryBuilder);
	}

	public static BoolQueryBuilder notIn(String field, Object vals) {
		return QueryBuilders.boolQuery().mustNot(QueryBuilders.termsQuery(field, vals));
	}

	public static BoolQueryBuilder notIn(String field, Collection<?> vals) {
		return QueryBuilders.boolQuery().mustNot(QueryBuilders.termsQuery(field, vals));
	}

	public static BoolQueryBuilder orNotIn(String field, Object vals) {

		// On its own the single should clause is required, so this equals notIn; the should only
		// changes meaning once the query is nested in another bool.
		return QueryBuilders.boolQuery().should(QueryBuilders.boolQuery().mustNot(QueryBuilders.termsQuery(field, vals)));
	}

	public static BoolQueryBuilder orNotIn(String field, Collection<?> vals) {
		return QueryBuilders.boolQuery().should(QueryBuilders.boolQuery().mustNot(QueryBuilders.termsQuery(field, vals)));
	}

	public static QueryBuilder between(String field, Object a, Object b) {

		RangeQueryBuilder query = QueryBuilders.rangeQuery(field);

		// A null bound, or one whose text is empty, leaves that side open, and both bounds are
		// inclusive: between("amount", 100, "") matches amount >= 100.
		if (Objects.nonNull(a) && !Objects.equals("", a.toString()))
			query.gte(a);

		if (Objects.nonNull(b) && !Objects.equals("", b.toString()))
			query.lte(b);

		return query;
	}

	public static QueryBuilder in(String field, Collection<?> vals) {
		return QueryBuilders.termsQuery(field, vals);
	}
	public static QueryBuilder in(String field, Object... vals) {
		return QueryBuilders.termsQuery(field, vals);
	}
	public static QueryBuilder orIn(String field, Object... vals) {
		return QueryBuilders.boolQuery().should(QueryBuilders.termsQuery(field, vals));
	}

	public static QueryBuilder orIn(String field, Collection<?> vals) {
		return QueryBuilders.boolQuery().should(QueryBuilders.termsQuery(field, vals));
	}

	public static BoolQueryBuilder like(Map maps) {
		if (maps != null && maps.size() != 0) {
			BoolQueryBuilder bqb = QueryBuilders.boolQuery();
			for (Object field : maps.keySet()) {
				bqb.must(QueryBuilders.matchQuery((String) field, maps.get(field)));
				// The should term only raises the score of exact hits; the full-text match for
				// every key is still required.
				bqb.should(QueryBuilders.termQuery((String) field, maps.get(field)));
			}
			return bqb;
		}
		return null;
	}

	// Full-text match is required; an exact term hit only raises the score
	public static BoolQueryBuilder like(String field, String value) {
		return QueryBuilders.boolQuery()
				.must(QueryBuilders.matchQuery(field, value))
				.should(QueryBuilders.termQuery(field, value));
	}

	public static QueryBuilder eq(String field, Object value) {
		return QueryBuilders.termQuery(field, value);
	}

	// Compares two operands through a script query
	public static QueryBuilder gt(String str1, String str2) {
		// Two String arguments select this overload over gt(String, Object), so gt("amount",
		// "100") builds an inline script from EsWhereOpration rather than a range; casting the
		// value to Object gives the range form.
		String str = EsWhereOpration.GT.calculate(str1, str2);
		return QueryBuilders.scriptQuery(new Script(str));
	}

	public static QueryBuilder gt(String field, Object value) {
		// The bound is strict: gt("amount", 100) excludes 100, whereas gte includes it.
		return QueryBuilders.rangeQuery(field).gt(value);
	}

	public static QueryBuilder gte(String str1, String str2) {
		String str = EsWhereOpration.GTE.calculate(str1, str2);
		return QueryBuilders.scriptQuery(new Script(str));
	}

	public static QueryBuilder gte(String field, Object value) {
		return QueryBuilders.rangeQuery(field).gte(value);
	}

	public static QueryBuilder lt(String str1, String str2) {
		String str = EsWhereOpration.LT.calculate(str1, str2);
		return QueryBuilders.scriptQuery(new Script(str));
	}

	public static QueryBuilder lt(String field, Object value) {
		return QueryBuilders.rangeQuery(field).lt(value);
	}

	public static QueryBuilder lte(String str1, String str2) {
		String str = EsWhereOpration.LTE.calculate(str1, str2);
		return QueryBuilders.scriptQuery(new Script(str));
	}

	public static QueryBuilder lte(String field, Object value) {
		return QueryBuilders.rangeQuery(field).lte(value);
	}

}
