-- Example rows for trying the app (README): three depots, four customers, three devices and six
-- jobs dated in the last days (one ten days old), with the PDFs under /srv/sigcap (copied there from
-- example/pdfs).
INSERT INTO depot (cod, descr) VALUES (1, 'Dublin'), (2, 'Cork'), (3, 'Galway');
INSERT INTO cust (cod, nam, depot) VALUES ('C100', 'Acme Builders', 1), ('C200', 'Harbour Hire', 2),
    ('C300', 'West Coast Plant', 3), ('C400', 'Liffey Scaffolding', 1);
INSERT INTO operator (id, username) VALUES (1, 'aoife'), (2, 'brian');
INSERT INTO android_device (id, person_name) VALUES (1, 'John Murphy'), (2, 'Mary Kelly'), (3, 'Sean Byrne');
INSERT INTO hmhead (id, doc_type, doc_number, dat, location, cust, operator) VALUES
    (1, 3, 5001, current_date - 1, 1, 'C100', 1),
    (2, 1, 5002, current_date - 2, 2, 'C200', 2),
    (3, 2, 5003, current_date - 3, 3, 'C300', 1),
    (4, 7, 5004, current_date, 1, 'C400', 2),
    (5, 17, 5005, current_date - 4, 2, 'C200', 1),
    (6, 3, 5006, current_date - 10, 1, 'C100', 1);
INSERT INTO sigcap_queue (id, hire_movement_id, device_id, status, filename, customer_exception, driver_exception, customer_note, driver_note) VALUES
    (1, 1, NULL, 0, '/srv/sigcap/5001.pdf', true, false, 'Two boards damaged on arrival', NULL),
    (2, 2, 2, 0, '/srv/sigcap/5002.pdf', false, true, NULL, 'Site closed, left at gate'),
    (3, 3, 3, 2, '/srv/sigcap/5003.pdf', true, true, 'Short one prop', 'Customer refused to count'),
    (4, 4, NULL, 0, '/srv/sigcap/5004.pdf', false, false, NULL, NULL),
    (5, 5, 1, 4, '/srv/sigcap/5005.pdf', false, false, NULL, NULL),
    (6, 6, NULL, 0, '/srv/sigcap/5006.pdf', true, false, 'Late delivery', NULL);
