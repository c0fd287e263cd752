CREATE TABLE IF NOT EXISTS ent_uptime (
  DeviceID INT NOT NULL,
  Time BIGINT NOT NULL,
  upTime BIGINT,
  reboot BOOLEAN,
  PRIMARY KEY (DeviceID, Time)
);
CREATE TABLE IF NOT EXISTS ent_sum_uptime (
  DeviceID INT DEFAULT 0 NOT NULL,
  Time BIGINT NOT NULL,
  SummaryUnit VARCHAR(20) NOT NULL,
  downTime BIGINT,
  upTime BIGINT,
  PRIMARY KEY (DeviceID, Time, SummaryUnit)
);
