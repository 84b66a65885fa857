package WelbeLor;

import java.util.List;

import WelbeLor.FilterHelper.ValueType;

/**
 * One side of a condition, resolved: the column it names, or its value, NULL or list of values.
 */
public class ValueHolder
{
	// the column of the left side
	ColumnMeta column;

	// NULL, STRING (getValue) or LIST (getValues)
	ValueType type;

	/**
	 * The setters leave type alone, so the caller keeps type and these fields in step.
	 */
	private String value;
	private List<String> values;

	/**
	 * column is set directly by code in this package; there is no setter.
	 */
	public ColumnMeta getColumn()
	{
		return column;
	}

	public ValueType getType()
	{
		return type;
	}

	public void setType(ValueType type)
	{
		this.type = type;
	}

	/** The single value, null for NULL or a list. */
	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	/** The values of a list, null when the side is not a list. */
	public List<String> getValues()
	{
		return values;
	}

	public void setValues(List<String> values)
	{
		this.values = values;
	}
}
