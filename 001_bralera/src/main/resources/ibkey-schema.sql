-- The user directory and who revises whose documents.
CREATE TABLE IF NOT EXISTS usuaris (
	codi VARCHAR(50) PRIMARY KEY,
	nom VARCHAR(100) NOT NULL,
	llinatges VARCHAR(200) NOT NULL,
	nif VARCHAR(20) NOT NULL,
	dg VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS revisors (
	revisor VARCHAR(50) NOT NULL REFERENCES usuaris (codi),
	usuari VARCHAR(50) NOT NULL REFERENCES usuaris (codi),
	PRIMARY KEY (revisor, usuari)
);
