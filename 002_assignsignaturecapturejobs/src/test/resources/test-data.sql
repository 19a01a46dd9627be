INSERT INTO depot (cod, descr) VALUES (1, 'Dublin'), (2, 'Cork');
INSERT INTO cust (cod, nam, depot) VALUES ('C1', 'Acme', 1), ('C2', 'Harbour', 2);
INSERT INTO operator (id, username) VALUES (1, 'aoife');
INSERT INTO android_device (id, person_name) VALUES (1, 'Ann'), (2, 'Bob');
INSERT INTO hmhead (id, doc_type, doc_number, dat, location, cust, operator) VALUES
    (1, 3, 101, DATE '2024-03-05', 1, 'C1', 1), (2, 1, 102, DATE '2024-03-06', 2, 'C2', 1),
    (3, 6, 103, DATE '2024-03-07', 1, 'C1', 1), (4, 3, 104, DATE '2024-02-01', 1, 'C1', 1);
INSERT INTO sigcap_queue (id, hire_movement_id, device_id, status, filename, customer_exception, driver_exception, customer_note, driver_note) VALUES
    (1, 1, NULL, 0, '/docs/101.pdf', true, false, 'Boards damaged', NULL),
    (2, 2, 2, 2, '/docs/102.pdf', true, true, 'Short one prop', 'Site closed'),
    (3, 3, 1, 0, '/docs/103.pdf', false, false, NULL, NULL),
    (4, 4, NULL, 0, '/docs/104.pdf', true, false, 'Too early', NULL);
