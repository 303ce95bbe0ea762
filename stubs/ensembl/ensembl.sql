-- Stand-in for the public Ensembl MySQL server, which cannot be reached here: the tables and
-- columns that Ensembl2owl's three queries name, with a few Drosophila genes, their transcripts,
-- translations and xrefs. external_db_id is held on object_xref, not on xref, so that the
-- queries' "JOIN external_db USING (external_db_id)" names one column only.
DROP DATABASE IF EXISTS ensembl_stub;
CREATE DATABASE ensembl_stub;
USE ensembl_stub;
CREATE TABLE seq_region (seq_region_id INT PRIMARY KEY, name VARCHAR(40));
CREATE TABLE external_db (external_db_id INT PRIMARY KEY, db_name VARCHAR(40));
CREATE TABLE xref (xref_id INT PRIMARY KEY, dbprimary_acc VARCHAR(40), display_label VARCHAR(40));
CREATE TABLE object_xref (object_xref_id INT PRIMARY KEY, ensembl_id INT, ensembl_object_type VARCHAR(20),
  xref_id INT, external_db_id INT);
CREATE TABLE gene (gene_id INT PRIMARY KEY, display_xref_id INT, seq_region_id INT, seq_region_start INT,
  seq_region_end INT, seq_region_strand INT);
CREATE TABLE gene_stable_id (gene_id INT PRIMARY KEY, stable_id VARCHAR(40));
CREATE TABLE gene_description (gene_id INT PRIMARY KEY, description TEXT);
CREATE TABLE transcript (transcript_id INT PRIMARY KEY, gene_id INT, display_xref_id INT);
CREATE TABLE transcript_stable_id (transcript_id INT PRIMARY KEY, stable_id VARCHAR(40));
CREATE TABLE translation (translation_id INT PRIMARY KEY, transcript_id INT);
CREATE TABLE translation_stable_id (translation_id INT PRIMARY KEY, stable_id VARCHAR(40));

INSERT INTO seq_region VALUES (1, '2L'), (2, '3R');
INSERT INTO external_db VALUES (1, 'FlyBase'), (2, 'Uniprot/SWISSPROT'), (3, 'GO'), (4, 'EMBL'), (5, 'protein_id');
INSERT INTO xref VALUES (1, 'FBgn0000008', 'a'), (2, 'FBgn0000014', 'abd-A'), (3, 'FBgn0000015', 'Abd-B'),
  (4, 'P12345', 'P12345'), (5, 'GO:0008150', 'GO:0008150'), (6, 'AAA00001', 'AAA00001'),
  (8, 'FBtr0000001', 'a-RA'), (9, 'FBtr0000002', 'abd-A-RA'), (10, 'FBtr0000003', 'abd-A-RB'),
  (11, 'AAA00002', 'AAA00002'), (12, 'Q12345', 'Q12345'), (13, 'AAF00001', 'AAF00001'), (14, 'Q23456', 'Q23456');
INSERT INTO gene VALUES (1, 1, 1, 1000, 5000, 1), (2, 2, 2, 12000, 20000, -1), (3, 3, 2, 30000, 41000, -1);
INSERT INTO gene_stable_id VALUES (1, 'FBgn0000008'), (2, 'FBgn0000014'), (3, 'FBgn0000015');
INSERT INTO gene_description VALUES (1, 'arc [Source:FlyBase;Acc:FBgn0000008]'), (2, 'abdominal A');
INSERT INTO transcript VALUES (1, 1, 8), (2, 2, 9), (3, 2, 10);
INSERT INTO transcript_stable_id VALUES (1, 'FBtr0000001'), (2, 'FBtr0000002'), (3, 'FBtr0000003');
INSERT INTO translation VALUES (1, 1), (2, 2);
INSERT INTO translation_stable_id VALUES (1, 'FBpp0000001'), (2, 'FBpp0000002');
INSERT INTO object_xref VALUES
  (1, 1, 'gene', 1, 1), (2, 1, 'gene', 4, 2), (3, 1, 'gene', 5, 3), (4, 2, 'gene', 2, 1), (5, 2, 'gene', 6, 4),
  (6, 3, 'gene', 3, 1), (7, 1, 'transcript', 8, 1), (8, 2, 'transcript', 9, 1), (9, 3, 'transcript', 10, 1),
  (10, 3, 'transcript', 11, 4), (11, 1, 'translation', 12, 2), (12, 1, 'translation', 13, 5),
  (13, 2, 'translation', 14, 2);

CREATE USER IF NOT EXISTS 'anonymous'@'localhost';
CREATE USER IF NOT EXISTS 'anonymous'@'%';
GRANT SELECT ON ensembl_stub.* TO 'anonymous'@'localhost', 'anonymous'@'%';
