create table t_user (id int auto_increment primary key, name varchar(20) not null);
insert into t_user (name) values ('tom'), ('jerry');
