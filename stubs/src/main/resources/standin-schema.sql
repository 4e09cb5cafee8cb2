-- Part of the Oracle STAND-IN (see OracleStandIn): what the stand-in PL/SQL packages use besides
-- the library's tables in workflow-schema.sql.

CREATE SEQUENCE WF_JOB_ID_SEQ;
CREATE SEQUENCE WF_SLA_LOG_SEQ;

CREATE TABLE WF_PROCESS_TEMPLATE (          -- a process template, its type and business class
  PTID        VARCHAR2(50)  NOT NULL,
  PT_NAME     VARCHAR2(200),
  PT_TYPE     VARCHAR2(20),                 -- 'MAIN' or 'PARALLEL'
  BUS_CLASS   VARCHAR2(50),
  CONSTRAINT PK_WF_PROCESS_TEMPLATE PRIMARY KEY (PTID)
);

CREATE TABLE WF_PARALLEL_PROCESS (          -- the parallel process an action starts at an activity
  FROM_PTID   VARCHAR2(50)  NOT NULL,
  FROM_ATID   VARCHAR2(50)  NOT NULL,
  ACTION      VARCHAR2(50)  NOT NULL,
  PTID        VARCHAR2(50),
  CONSTRAINT PK_WF_PARALLEL_PROCESS PRIMARY KEY (FROM_PTID, FROM_ATID, ACTION)
);

CREATE SCHEMA WORKFLOW_UTIL;
CREATE ALIAS WORKFLOW_UTIL.FIND_ACTIVITY_NAME FOR 'com.melvonex.bpm.stubs.WorkflowUtil.findActivityName';
