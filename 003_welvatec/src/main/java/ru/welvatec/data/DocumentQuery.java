/*
 * Conditions on documents, built with DocumentQuery.Builder and run by DocumentController. Each
 * condition becomes a JPQL clause on the document "d"; every value is passed as a parameter.
 * Field conditions join the document's field values once per condition and compare them as text.
 */
package ru.welvatec.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class DocumentQuery
{
	private final String joins;
	private final String where;
	private final List<Object> parameters;

	private DocumentQuery(Builder builder)
	{
		this.joins = builder.joins.stream().map(join -> " " + join).collect(Collectors.joining());
		this.where = builder.conditions.isEmpty() ? "" : " where " + String.join(" and ", builder.conditions);
		this.parameters = Collections.unmodifiableList(new ArrayList<>(builder.parameters));
	}

	/**
	 * The text after "select ... from Document d"; parameter i is named p + i.
	 */
	String jpqlTail()
	{
		return joins + where;
	}

	List<Object> getParameters()
	{
		return parameters;
	}

	public static class Builder
	{
		private final List<String> joins = new ArrayList<>();
		private final List<String> conditions = new ArrayList<>();
		private final List<Object> parameters = new ArrayList<>();

		public Condition type()
		{
			return new Condition("d.type.code", false);
		}

		public Condition state()
		{
			return new Condition("d.state", false);
		}

		public Condition date()
		{
			return new Condition("d.documentDate", false);
		}

		public Condition field(String fieldCode)
		{
			String alias = "f" + joins.size();
			joins.add("join d.fields " + alias);
			conditions.add("key(" + alias + ") = " + parameter(fieldCode));
			return new Condition("value(" + alias + ")", true);
		}

		public DocumentQuery build()
		{
			return new DocumentQuery(this);
		}

		private String parameter(Object value)
		{
			parameters.add(value);
			return ":p" + (parameters.size() - 1);
		}

		public class Condition
		{
			private final String path;
			private final boolean text;

			private Condition(String path, boolean text)
			{
				this.path = path;
				this.text = text;
			}

			/**
			 * A collection matches any of its values; an empty one matches nothing.
			 */
			public Builder equal(Object value)
			{
				if (value instanceof Collection)
					return in((Collection<?>) value, "in");
				return add(path + " = " + parameter(text ? String.valueOf(value) : value));
			}

			public Builder notEqual(Object... values)
			{
				return in(Arrays.asList(values), "not in");
			}

			public Builder between(Object from, Object to)
			{
				return add(path + " between " + parameter(from) + " and " + parameter(to));
			}

			public Builder isNotNull()
			{
				return add(path + " is not null");
			}

			private Builder in(Collection<?> values, String operator)
			{
				if (values.isEmpty())
					return operator.equals("in") ? add("1 = 0") : Builder.this;
				List<Object> list = values.stream().map(v -> text ? String.valueOf(v) : v).collect(Collectors.toList());
				return add(path + " " + operator + " " + parameter(list));
			}

			private Builder add(String condition)
			{
				conditions.add(condition);
				return Builder.this;
			}
		}
	}
}
