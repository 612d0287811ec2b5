<?php
// Stand-in for the app's server: signs a user up under a new id, kept in data/users/ID.json.
header('Content-Type: application/json');
$username = trim($_POST['username'] ?? '');
if ($username === '') {
    exit(json_encode(['success' => '0', 'message' => 'Please enter a username']));
}
@mkdir(__DIR__ . '/data/users', 0777, true);
$userId = (string) (count(glob(__DIR__ . '/data/users/*.json')) + 1);
$user = ['username' => $username, 'age' => $_POST['age'] ?? '', 'gender' => $_POST['gender'] ?? ''];
file_put_contents(__DIR__ . "/data/users/$userId.json", json_encode($user));
echo json_encode(['success' => '1', 'userId' => $userId, 'message' => 'Signed up']);
