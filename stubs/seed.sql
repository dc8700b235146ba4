-- Stand-in for the user directory: its users (the same as realm.properties).
MERGE INTO usuaris KEY (codi) VALUES ('user', 'Usuari', 'De Proves', '00000000T', 'DG Proves');
MERGE INTO usuaris KEY (codi) VALUES ('jgarcia', 'Joan', 'Garcia Mas', '12345678Z', 'DG Innovacio');
MERGE INTO usuaris KEY (codi) VALUES ('mpons', 'Maria', 'Pons Vidal', '23456789D', 'DG Pressuposts');
MERGE INTO usuaris KEY (codi) VALUES ('arossello', 'Antoni', 'Rossello Garcia', '34567890V', 'DG Innovacio');
