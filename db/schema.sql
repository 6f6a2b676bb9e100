-- The tables that FriendWindow reads and writes. Safe to load again.
CREATE DATABASE IF NOT EXISTS csci201database;
USE csci201database;
CREATE TABLE IF NOT EXISTS roommate_table (
	userID INT NOT NULL,
	friendID INT NOT NULL,
	friendFirstName VARCHAR(50),
	friendLastName VARCHAR(50)
);
CREATE TABLE IF NOT EXISTS online_table (
	userID INT NOT NULL,
	firstName VARCHAR(50),
	lastName VARCHAR(50)
);
