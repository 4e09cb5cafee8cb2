-- The test process template P1: start, input (maker), approve (checker), end; input can be blocked.
INSERT INTO WF_ROLE (ROLE_ID, ROLE_NAME) VALUES ('R01', 'MAKER'), ('R02', 'CHECKER');
INSERT INTO WF_ACTIVITY_TEMPLATE (ATID, ACTIVITY_NAME, ACTIVITY_TYPE, ROLE_ID) VALUES
  ('A00', 'Start', 'S', NULL), ('A10', 'Input', 'IQ', 'R01'), ('A10B', 'Input blocked', 'B', 'R01'),
  ('A20', 'Approve', 'CQ', 'R02'), ('A99', 'End', 'E', 'R02');
INSERT INTO WF_ACTIVITY_LINK (PTID, FROM_ATID, ACTION, TO_ATID, PROCESS_STATE) VALUES
  ('P1', 'A00', 'SUBMIT', 'A10', 'NORMAL'), ('P1', 'A10', 'SEND', 'A20', 'NORMAL'),
  ('P1', 'A10', 'BLOCK', 'A10B', 'BLOCK'), ('P1', 'A10B', 'UNBLOCK', 'A10', 'NORMAL'),
  ('P1', 'A20', 'APPROVE', 'A99', 'NORMAL'), ('P1', 'A20', 'REJECT', 'A10', 'NORMAL');
INSERT INTO WF_PROCESS_TEMPLATE (PTID, PT_NAME, PT_TYPE, BUS_CLASS) VALUES ('P1', 'Loan', 'MAIN', 'LOAN');
