-- Esquema de mselearning_lite.sqlite (la base de datos que MSElearningSQL copia de los assets).
-- Regenerar desde la raiz: rm -f src/main/assets/mselearning_lite.sqlite && sqlite3 src/main/assets/mselearning_lite.sqlite < src/main/assets/mselearning_lite.sql

-- CourseDAO
CREATE TABLE course (
	id INTEGER PRIMARY KEY,
	shortname TEXT,
	fullname TEXT,
	calif_id INTEGER
);

-- SectionDAO
CREATE TABLE section (
	id INTEGER PRIMARY KEY,
	id_course INTEGER,
	name TEXT
);

-- ModuleDAO
CREATE TABLE module (
	id INTEGER PRIMARY KEY,
	id_section INTEGER,
	name TEXT,
	description TEXT,
	type TEXT
);

-- ResourceDAO (sin id: se borran y reinsertan por modulo)
CREATE TABLE resource (
	id_module INTEGER,
	type TEXT,
	url TEXT,
	name TEXT,
	path TEXT,
	size INTEGER,
	date INTEGER,
	sortorder INTEGER
);

-- GradeDAO (pass es "S"/"N"; consulted 0/1)
CREATE TABLE grade (
	id INTEGER PRIMARY KEY,
	super_grade_id INTEGER,
	name TEXT,
	min REAL,
	max REAL,
	grade REAL,
	sortorder INTEGER,
	pass TEXT,
	lastModif INTEGER,
	consulted INTEGER,
	next_level_no_consulted INTEGER
);

-- LocationsDAO
CREATE TABLE location (
	id INTEGER PRIMARY KEY,
	name TEXT,
	latitude REAL,
	longitude REAL
);

-- BusLinesDAO
CREATE TABLE busLocations (
	id INTEGER PRIMARY KEY,
	name TEXT,
	latitude REAL,
	longitude REAL
);

-- CitationDAO (una fila por centro y plan)
CREATE TABLE citation (
	center TEXT,
	plan TEXT,
	init_date INTEGER,
	PRIMARY KEY (center, plan)
);

-- Paradas del prototipo de autobuses (las de PrototipoBusLineDetailFragment, en su orden)
INSERT INTO busLocations (id, name, latitude, longitude) VALUES (1, 'RENFE', 41.5028, 2.0987);
INSERT INTO busLocations (id, name, latitude, longitude) VALUES (2, 'Ciències i Biociències', 41.5012, 2.1062);
INSERT INTO busLocations (id, name, latitude, longitude) VALUES (3, 'CC Educació - FTI', 41.5037, 2.1031);
INSERT INTO busLocations (id, name, latitude, longitude) VALUES (4, 'Rectorat veterinària', 41.5003, 2.0969);
INSERT INTO busLocations (id, name, latitude, longitude) VALUES (5, 'Eix Central', 41.5016, 2.1025);

PRAGMA user_version = 5;
