/*
 * Counts and finds documents for statistics with DocumentQuery builders that DocumentController
 * runs. Document types are chosen by code or by category. The two counts skip documents in the
 * CREATED and DELETED states. Before querying by a field, the code checks that the document type
 * has that field, using field metadata.
 */
package ru.welvatec.system.internal;

import static ru.welvatec.system.internal.DocumentCategory.FINANCIAL_TRANSACTIONS;
import static ru.welvatec.system.internal.DocumentCategory.PRE_LOAN_APPLICATIONS;
import static ru.welvatec.system.internal.DocumentFieldCode.AML_PAYMENT_POST_STATUS;
import static ru.welvatec.system.internal.DocumentFieldCode.AML_PAYMENT_STATUS;
import static ru.welvatec.system.internal.DocumentFieldCode.CLIENT_ID;
import static ru.welvatec.system.internal.DocumentState.CREATED;
import static ru.welvatec.system.internal.DocumentState.DELETED;
import static ru.welvatec.system.internal.DocumentTypeCode.LEGAL_ENTITY;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import ru.welvatec.data.DocumentController;
import ru.welvatec.data.DocumentFieldMetadata;
import ru.welvatec.data.DocumentFieldMetadataController;
import ru.welvatec.data.DocumentQuery;
import ru.welvatec.data.DocumentType;
import ru.welvatec.data.DocumentTypeController;

@ApplicationScoped
public class DocumentStatistics
{
    @Inject
    private DocumentTypeController documentTypeController;
    @Inject
    private DocumentFieldMetadataController fieldMetadataController;
    @Inject
    private DocumentController documentController;

    /**
     * Количество зарегистрированных юр. лиц
     */
    public long countLegalEntities()
    {
        // Counts across all dates; only the type and state narrow the query.
        DocumentQuery query = new DocumentQuery.Builder()
                .type().equal(LEGAL_ENTITY.getCode())
                .state().notEqual(CREATED.getCode(), DELETED.getCode())
                .build();
        return documentController.count(query);
    }

    /**
     * Количество отправленных заявок на предоставление займа
     */
    public long countPreLoanApplications(LocalDate from, LocalDate to)
    {
        // Gathers the codes of every type in the category so that one count query covers all of
        // them.
        List<String> typeCodes = findTypesByCategory(PRE_LOAN_APPLICATIONS).stream().map(DocumentType::getCode).collect(Collectors.toList());
        DocumentQuery query = new DocumentQuery.Builder()
                .type().equal(typeCodes)
                .state().notEqual(CREATED.getCode(), DELETED.getCode())
                .date().between(from, to)
                .build();
        return documentController.count(query);
    }

    private List<? extends DocumentType> findTypesByCategory(DocumentCategory category)
    {
        return documentTypeController.findByCategory(category.getCode());
    }

    /**
     * Получить клиентов, у которых есть платежи с заполненным статусом AML
     */
    public Set<Long> findClientsWithAmlStatus(Set<Long> clientIds)
    {
        Set<Long> ids = new HashSet<>();
        for (DocumentType type : findTypesByCategory(FINANCIAL_TRANSACTIONS))
        {
            if (hasField(type, CLIENT_ID))
                for (DocumentFieldCode fieldCode : new DocumentFieldCode[]{AML_PAYMENT_STATUS, AML_PAYMENT_POST_STATUS})
                    if (hasField(type, fieldCode))
                        for (Long clientId : clientIds)
                            if (!ids.contains(clientId))
                            {
                                DocumentQuery query = new DocumentQuery.Builder()
                                        .type().equal(type.getCode())
                                        .state().notEqual(DELETED.getCode())
                                        .field(CLIENT_ID.getCode()).equal(clientId)
                                        .field(fieldCode.getCode()).isNotNull()
                                        .build();
                                if (documentController.exists(query))
                                    ids.add(clientId);
                            }
        }
        return ids;
    }

    /**
     * Loads the type's full field metadata on every call, and findClientsWithAmlStatus calls it up
     * to three times per type.
     */
    private boolean hasField(DocumentType type, DocumentFieldCode fieldCode)
    {
        return fieldMetadataController.findAllFields(type.getId()).stream()
                .map(DocumentFieldMetadata::getFieldCode)
                .anyMatch(code -> code.equals(fieldCode.getCode()));
    }
}
