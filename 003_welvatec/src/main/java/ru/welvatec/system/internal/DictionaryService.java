/*
 * Turns dictionary records into typed entries. The dictionary code comes from the @Dictionary
 * annotation on the class, the records are fetched through the controllers, and each record is
 * wrapped by calling, through reflection, the entry class's constructor that takes a
 * DictionaryRecord. An entry class therefore needs both the annotation and that constructor. A
 * class without the annotation fails in dictionaryCode with a NullPointerException.
 */
package ru.welvatec.system.internal;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import ru.welvatec.data.DictionaryController;
import ru.welvatec.data.DictionaryRecord;
import ru.welvatec.data.DictionaryRecordController;

/**
 * Сервис для поиска записей некоторого справочника
 */
@ApplicationScoped
public class DictionaryService
{
	@Inject
	private DictionaryController dictionaryController;
	@Inject
	private DictionaryRecordController dictionaryRecordController;

	public <T extends DictionaryEntry> boolean dictionaryExists(Class<T> type)
	{
		String code = dictionaryCode(type);
		return dictionaryController.isDictionaryExists(code);
	}

	public <T extends DictionaryEntry> List<T> findAll(Class<T> type)
    {
        // Only active records are returned, and each one is built by reflection.
        return dictionaryRecordController.findAllActive(dictionaryCode(type)).stream()
                .map(rec -> toEntity(rec, type))
                .collect(Collectors.toList());
    }

    public <T extends DictionaryEntry> boolean existsByCode(Class<T> type, String code)
    {
        return dictionaryRecordController.findOptional(dictionaryCode(type), code).isPresent();
    }

    public <T extends DictionaryEntry> boolean containsCode(Class<T> type, String code)
    {
        // Loads all active entries and compares codes in memory, so inactive records never match;
        // existsByCode uses a single lookup by code instead.
        return findAll(type).stream().anyMatch(entry -> entry.getCode().equals(code));
    }

    public <T extends DictionaryEntry> T findByKey(DictionaryKey<T> key)
    {
        Class<T> type = key.getDictionaryClass();
        return toEntity(dictionaryRecordController.find(dictionaryCode(type), key.getCode()), type);
    }

    public <T extends DictionaryEntry> Optional<T> findOptionalByKey(DictionaryKey<T> key)
    {
        Class<T> type = key.getDictionaryClass();
        return dictionaryRecordController.findOptional(dictionaryCode(type), key.getCode()).map(rec -> toEntity(rec, type));
    }
	
	public <T extends DictionaryEntry> T findByCode(Class<T> type, String code)
    {
        return toEntity(dictionaryRecordController.find(dictionaryCode(type), code), type);
    }

	public <T extends DictionaryEntry> T findById(Class<T> type, Long id)
	{
		// Only the id selects the record; type serves just to build the entry.
		return toEntity(dictionaryRecordController.find(id), type);
	}

	public <T extends DictionaryEntry> Optional<T> findOptionalByCode(Class<T> type, String code)
	{
		return dictionaryRecordController.findOptional(dictionaryCode(type), code).map(rec -> toEntity(rec, type));
	}

	public <T extends DictionaryEntry> T findMarked(Class<T> type)
    {
		return toEntity(dictionaryRecordController.findMarked(dictionaryCode(type)), type);
    }

    private <T extends DictionaryEntry> String dictionaryCode(Class<T> type)
    {
        return type.getAnnotation(Dictionary.class).code();
    }

 	/**
 	 * Every reflection failure is wrapped the same way, including an exception thrown by the
 	 * constructor itself, which arrives as InvocationTargetException.
 	 */
 	private <T extends DictionaryEntry> T toEntity(DictionaryRecord rec, Class<T> type)
    {
        try
        {
            return type.getDeclaredConstructor(DictionaryRecord.class).newInstance(rec);
        }
        catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e)
        {
            throw ExceptionFactory.reflectionFailure(e);
        }
    }
}
