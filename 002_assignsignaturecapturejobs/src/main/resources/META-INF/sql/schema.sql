-- Schema of the assign-signature-capture-jobs app, with the reference rows it needs.
-- Run once on an empty database: psql -h 127.0.0.1 -U sigcap -d sigcap -f schema.sql
CREATE TABLE ccentre (cod varchar(10) PRIMARY KEY);
CREATE TABLE depot (
    cod integer PRIMARY KEY, descr varchar(60), add1 varchar(60), add2 varchar(60), add3 varchar(60),
    add4 varchar(60), phone varchar(30), fax varchar(30), default_cash varchar(20),
    invoice_prefix varchar(10), remote_prefix varchar(10), dev_name varchar(60), return_no integer,
    crnote_no integer, from_seq integer, to_seq integer, adjustment_no integer, delivery_no integer,
    invoice_no integer, cash_invoice_no integer, transfer_no integer, contract_no integer,
    exchange_no integer, remote char(1), remote_machine char(1), unload_info char(1),
    cost_centre varchar(10) REFERENCES ccentre, acdepot integer REFERENCES depot);
CREATE TABLE as400_site_to_pg_depot_map (id integer PRIMARY KEY, depot integer REFERENCES depot);
CREATE TABLE policy (
    nam varchar(30) PRIMARY KEY, max_charge integer, invoice_day integer, invoice_weeks integer,
    sun char(1), sat char(1), return_day char(1), up_to_last char(1), ratio numeric(10,4),
    hrs_per_week numeric(6,2), hrs_per_day numeric(6,2), flexi_time time, reset_time time);
CREATE TABLE cust (
    cod varchar(10) PRIMARY KEY, nam varchar(60), depot integer REFERENCES depot,
    acdepot integer REFERENCES depot, policy varchar(30) REFERENCES policy);
CREATE TABLE operator (id integer PRIMARY KEY, username varchar(30));
CREATE TABLE driver (id integer PRIMARY KEY);
CREATE TABLE pdesc (cod varchar(10) PRIMARY KEY);
CREATE TABLE imaging_barcode (id integer PRIMARY KEY);
CREATE TABLE hmhead (
    id integer PRIMARY KEY, doc_type smallint, doc_number integer, cod varchar(10), dat date,
    tim time, promised timestamp, requested timestamp, completed timestamp, manual_ref integer,
    status smallint, invoiced integer, notes smallint, work_list integer,
    location integer REFERENCES depot, depot integer REFERENCES depot,
    operator integer REFERENCES operator, cust varchar(10) REFERENCES cust,
    driver integer REFERENCES driver, pdesc varchar(10) REFERENCES pdesc,
    image_ref_id integer REFERENCES imaging_barcode);
CREATE TABLE mobile_return (id integer PRIMARY KEY, hmhead_id integer REFERENCES hmhead);
CREATE TABLE android_device (id integer PRIMARY KEY, person_name varchar(60));
CREATE TABLE sigcap_queue_status (id integer PRIMARY KEY, description varchar(30));
CREATE TABLE sigcap_queue (
    id integer PRIMARY KEY, hire_movement_id integer REFERENCES hmhead,
    device_id integer REFERENCES android_device, status integer REFERENCES sigcap_queue_status,
    filename varchar(255), customer_exception boolean, driver_exception boolean,
    customer_note varchar(1000), driver_note varchar(1000));

INSERT INTO sigcap_queue_status (id, description) VALUES
    (0, 'Ready'), (1, 'Being Signed'), (2, 'Signed'), (3, 'Returned To Truck'), (4, 'Complete'),
    (5, 'Manually Signed'), (9, 'Abandoned');
